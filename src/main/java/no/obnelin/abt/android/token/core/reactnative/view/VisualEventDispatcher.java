package no.obnelin.abt.android.token.core.reactnative.view;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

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

    private View view;

    public VisualEventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Sends the events to JavaScript for the given view, by the tag that the host gave it. */
    public VisualEventDispatcher(ReactContext reactContext, View view) {
        this(reactContext);
        this.view = view;
    }

    private int viewTag() {
        return view != null ? view.getId() : -1;
    }

    @Override
    public void onVersionNotSupported(int requiredVersion) {
        // requiredVersion is not included in the event.
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_NAME, viewTag()));
    }

    @Override
    public void onVisualCodeError(Exception e) {
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_ERROR_NAME, viewTag()));
    }

    @Override
    public void onVisualCodeOutdated(Exception e) {
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_OUTDATED_NAME, viewTag()));
    }

    @Override
    public void onVisualCodesWillBeExhausted(long tokensMargin, boolean offline) {
        // tokensMargin and offline are not passed on, so JavaScript cannot tell how close
        // exhaustion is.
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_NAME, viewTag()));
    }

    @Override
    public void onVisualCodesExhausted(boolean offline) {
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_EXHAUSTED_NAME, viewTag()));
    }

    @Override
    public void onDecryptionError(Exception e) {
        // Decryption failures get their own event name, separate from the general visual code
        // error.
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_NAME, viewTag()));
    }

}
