package no.obnelin.abt.android.token.core.reactnative.view;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.l0_2;

import visualcode.VisualCodeEventListener;

/**
 * Maps each visual code callback to one event name. Callback arguments are dropped, and JavaScript
 * sees only which event occurred.
 */
public class VisualEventDispatcher implements VisualCodeEventListener {

    private final ReactContext reactContext;
    /**
     * Always 1, since nothing in this class changes it.
     */
    private int surfaceId = 1;

    public VisualEventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onVersionNotSupported(int requiredVersion) {
        // requiredVersion is not included in the event.
        l0_2.b(reactContext, surfaceId).h(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_NAME));
    }

    @Override
    public void onVisualCodeError(Exception e) {
        l0_2.b(reactContext, surfaceId).h(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_ERROR_NAME));
    }

    @Override
    public void onVisualCodeOutdated(Exception e) {
        l0_2.b(reactContext, surfaceId).h(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_OUTDATED_NAME));
    }

    @Override
    public void onVisualCodesWillBeExhausted(long tokensMargin, boolean offline) {
        // tokensMargin and offline are not passed on, so JavaScript cannot tell how close
        // exhaustion is.
        l0_2.b(reactContext, surfaceId).h(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_NAME));
    }

    @Override
    public void onVisualCodesExhausted(boolean offline) {
        l0_2.b(reactContext, surfaceId).h(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_EXHAUSTED_NAME));
    }

    @Override
    public void onDecryptionError(Exception e) {
        // Decryption failures get their own event name, separate from the general visual code
        // error.
        l0_2.b(reactContext, surfaceId).h(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_NAME));
    }

}
