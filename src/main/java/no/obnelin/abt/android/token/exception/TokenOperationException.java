/*
 * A TokenException subtype that can be built empty, from a cause, or from a message and cause, but
 * not from a message alone.
 */
package no.obnelin.abt.android.token.exception;

public class TokenOperationException extends TokenException {

    public TokenOperationException() {
        super();
    }

    public TokenOperationException(Throwable cause) {
        super(cause);
    }

    public TokenOperationException(String message, Throwable cause) {
        super(message, cause);
    }

}
