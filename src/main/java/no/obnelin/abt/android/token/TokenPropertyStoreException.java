/*
 * Carries either a message or a cause, each passed unchanged to TokenException; no constructor
 * takes both at once.
 */
package no.obnelin.abt.android.token;

import no.obnelin.abt.android.token.exception.TokenException;

/**
 * Reading or writing the stored token properties failed, e.g. the store's lock timed out.
 */
public class TokenPropertyStoreException extends TokenException {

    public TokenPropertyStoreException(String message) {
        super(message);
    }

    public TokenPropertyStoreException(Throwable cause) {
        super(cause);
    }
}
