/*
 * Base of the token exception types, with four constructors that hand message and cause on to
 * SdkException.
 */
package no.obnelin.abt.android.token.exception;

/**
 * Base exception for token related errors.
 */
public class TokenException extends SdkException {
    public TokenException() {
    }

    public TokenException(String message) {
        super(message);
    }

    public TokenException(Throwable cause) {
        super(cause);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }
}
