/*
 * Formats an ASN.1 tag class and tag number as a bracketed label for display.
 */
package app.encoding;

import org.bouncycastle.asn1.BERTags;

public abstract class TagNames {
    public static String describeTag(int tagClass, int tagNumber) {
        StringBuilder sb;
        String str;
        // Any class other than application, context-specific or private falls through to
        // UNIVERSAL. For example, CONTEXT_SPECIFIC with number 3 gives "[CONTEXT 3]".
        if (tagClass != BERTags.APPLICATION) {
            if (tagClass != BERTags.CONTEXT_SPECIFIC) {
                if (tagClass != BERTags.PRIVATE) {
                    sb = new StringBuilder();
                    str = "[UNIVERSAL ";
                } else {
                    sb = new StringBuilder();
                    str = "[PRIVATE ";
                }
            } else {
                sb = new StringBuilder();
                str = "[CONTEXT ";
            }
        } else {
            sb = new StringBuilder();
            str = "[APPLICATION ";
        }
        sb.append(str);
        sb.append(tagNumber);
        sb.append("]");
        return sb.toString();
    }
}
