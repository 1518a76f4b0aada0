package no.obnelin.abt.android.token.exception;

/**
 * A certificate was asked for, but the token acted for has none.
 */
public class UnableToIncludeCertificateException extends TokenOperationException {

    public UnableToIncludeCertificateException() {
        super();
    }
}
