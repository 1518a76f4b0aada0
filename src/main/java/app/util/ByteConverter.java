/*
 * Turns a token id string into its UTF-8 bytes; a null id throws NullPointerException.
 */
package app.util;

import java.nio.charset.StandardCharsets;

public final class ByteConverter {

    private ByteConverter() {
    }

    /**
     * A token id as the UTF-8 bytes of its text.
     */
    public static byte[] toBytes(String id) {
        return id.getBytes(StandardCharsets.UTF_8);
    }
}
