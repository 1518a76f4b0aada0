/*
 * Maps each keystore type to an int code and back. fromCode scans values(), so 0 gives ANDROID, 1
 * gives IN_MEMORY, and any other number, such as 2, gives null.
 */
package keystore;

/**
 * Where a token's key pair lives: the Android keystore, or in memory backed by the preferences.
 * The code is what the property store keeps.
 */
public enum KeystoreType {
    ANDROID(0),
    IN_MEMORY(1);

    private final int code;

    KeystoreType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Null for a code no type has.
     */
    public static KeystoreType fromCode(int code) {
        for (KeystoreType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
