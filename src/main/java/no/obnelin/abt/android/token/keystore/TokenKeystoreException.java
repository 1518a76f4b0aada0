package no.obnelin.abt.android.token.keystore;

import no.obnelin.abt.android.token.exception.TokenException;

/**
 * A key could not be generated, read or deleted, or the keystore's lock timed out.
 */
public class TokenKeystoreException extends TokenException {

    public TokenKeystoreException(String message) {
        super(message);
    }

    public TokenKeystoreException(Throwable cause) {
        super(cause);
    }
}
