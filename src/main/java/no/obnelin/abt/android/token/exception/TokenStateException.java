/*
 * A TokenException subtype with four constructors: none, message, cause, or message and cause,
 * each handed to TokenException.
 */
package no.obnelin.abt.android.token.exception;

public class TokenStateException extends TokenException {

    public TokenStateException() {
    }

    public TokenStateException(String message) {
        super(message);
    }

    public TokenStateException(Throwable cause) {
        super(cause);
    }

    public TokenStateException(String message, Throwable cause) {
        super(message, cause);
    }

}
