/*
 * Forwards visual code callbacks to JavaScript as events on one view. Each of the six callbacks
 * finds the event dispatcher for the view's tag. It then dispatches a VisualEvent named by the
 * matching VisualInspectionModule constant, with the view's surface id and tag as its target.
 * VisualEvent sends an empty map, so JavaScript learns only which callback fired. A dispatcher
 * built without a view uses -1 for both tag and surface.
 */
package no.obnelin.abt.android.token.core.reactnative.view;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

import visualcode.VisualCodeEventListener;

public class VisualEventDispatcher implements VisualCodeEventListener {

    private final ReactContext reactContext;
    private View view;

    public VisualEventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Sends the events to JavaScript for the given view, by the tag that the host gave it. */
    public VisualEventDispatcher(ReactContext reactContext, View view) {
        this(reactContext);
        this.view = view;
    }

    /**
     * React Native sets each view's id to its React tag, so getId() is the tag that the event
     * dispatcher is looked up by.
     */
    private int viewTag() {
        return view != null ? view.getId() : -1;
    }

    private int surfaceId() {
        return view != null ? UIManagerHelper.getSurfaceId(view) : -1;
    }

    @Override
    public void onVersionNotSupported(int requiredVersion) {
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_NAME, surfaceId(), viewTag()));
    }

    @Override
    public void onVisualCodeError(Exception e) {
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_ERROR_NAME, surfaceId(), viewTag()));
    }

    @Override
    public void onVisualCodeOutdated(Exception e) {
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_OUTDATED_NAME, surfaceId(), viewTag()));
    }

    @Override
    public void onVisualCodesWillBeExhausted(long tokensMargin, boolean offline) {
        // The early warning has its own event name, separate from onVisualCodesExhausted below, so
        // JavaScript can tell the two apart.
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_NAME, surfaceId(), viewTag()));
    }

    @Override
    public void onVisualCodesExhausted(boolean offline) {
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_EXHAUSTED_NAME, surfaceId(), viewTag()));
    }

    @Override
    public void onDecryptionError(Exception e) {
        // Decryption failures go out as onVisualCodeDecryptionError, a name that differs from this
        // method's name.
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new VisualEvent(VisualInspectionModule.EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_NAME, surfaceId(), viewTag()));
    }

}
