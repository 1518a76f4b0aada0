/*
 * Splits a string into the pieces between dots, one per nextToken call, keeping a cursor that
 * becomes -1 after the last piece.
 */
package app.encoding;

public class DottedNameReader {
    private String text;
    private int position;


    public DottedNameReader(String text) {
        this.text = text;
        this.position = 0;
    }

    public boolean hasMore() {
        return this.position != -1;
    }

    public String nextToken() {
        int i = this.position;
        if (i == -1) {
            return null;
        }
        // For "1.2.840" calls return "1", "2", "840", then null. A trailing dot yields a final
        // empty token, and an empty string yields one empty token.
        int indexOf = this.text.indexOf('.', i);
        if (indexOf == -1) {
            String lastToken = this.text.substring(this.position);
            this.position = -1;
            return lastToken;
        }
        String token = this.text.substring(this.position, indexOf);
        this.position = indexOf + 1;
        return token;
    }
}
