/*
 * Hashes the nonce with SHA-256 and reads the first four hash bytes two bits at a time, highest
 * pair first, into 16 digits that index COLORS.
 */
package visualcode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The visual code of a nonce: a 4 x 4 grid of cells in four colours, read row by row from the
 * nonce's SHA-256, two bits a cell. As text, one digit 0-3 a cell.
 */
public final class VisualCode {

    public static final int SIZE = 4;

    /** Red, green, blue, yellow: told apart at a glance. */
    public static final int[] COLORS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D};

    private VisualCode() {
    }

    public static String encode(byte[] nonce) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(nonce);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder code = new StringBuilder(SIZE * SIZE);
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            // Cell 5 takes byte 1 shifted right by 4, which is its bits 5 and 4; masking with 3
            // drops the sign extension of the shifted byte.
            code.append((hash[cell / 4] >> (6 - 2 * (cell % 4))) & 3);
        }
        return code.toString();
    }
}
