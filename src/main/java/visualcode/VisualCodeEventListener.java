/*
 * Callbacks that VisualViewListener raises on the main thread for each view that has a listener;
 * the two exhaustion callbacks come at most once for each list of codes handed in.
 */
package visualcode;

/**
 * Told what happens to the visual codes of an inspection.
 */
public interface VisualCodeEventListener {

    /** A code needs an inspection version newer than this app supports. */
    void onVersionNotSupported(int requiredVersion);

    /**
     * Raised for failures passed to VisualViewListener.error.
     */
    void onVisualCodeError(Exception e);

    /** Every code handed in had already ended. */
    void onVisualCodeOutdated(Exception e);

    /** Only tokensMargin codes are left. */
    void onVisualCodesWillBeExhausted(long tokensMargin, boolean offline);

    /** The last code has ended. */
    void onVisualCodesExhausted(boolean offline);

    /** A code could not be read. */
    void onDecryptionError(Exception e);
}
