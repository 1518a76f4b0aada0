package no.obnelin.abt.android.token.exception;

/**
 * Signing or another crypto step failed.
 */
public class UnableToPerformCryptoOperationException extends TokenOperationException {

    public UnableToPerformCryptoOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
