/*
 * Turns barcode controller callbacks into React Native events for one view. Each callback looks up
 * the event dispatcher for the view's tag. It then dispatches a BarcodeEvent named by the matching
 * BarcodeInspectionModule constant, targeted at the view's surface id and tag. A dispatcher built
 * without a view uses -1 for both the tag and the surface.
 */
package no.obnelin.abt.android.token.core.reactnative.view;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

import barcode.BarcodeEventListener;

public class BarcodeEventDispatcher implements BarcodeEventListener {

    private final ReactContext reactContext;
    private View view;

    public BarcodeEventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    /** Sends the events to JavaScript for the given view, by the tag that the host gave it. */
    public BarcodeEventDispatcher(ReactContext reactContext, View view) {
        this(reactContext);
        this.view = view;
    }

    private int viewTag() {
        return view != null ? view.getId() : -1;
    }

    private int surfaceId() {
        return view != null ? UIManagerHelper.getSurfaceId(view) : -1;
    }

    @Override
    public void onBarcodeExhausted() {
        // The name is one of the keys that BarcodeInspectionModule exports, so it reaches the
        // JavaScript prop of the same name.
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new BarcodeEvent(BarcodeInspectionModule.EVENT_ON_BARCODE_EXHAUSTED_NAME, surfaceId(), viewTag()));
    }

    @Override
    public void onBarcodeError(Exception e) {
        UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag()).dispatchEvent(new BarcodeEvent(BarcodeInspectionModule.EVENT_ON_BARCODE_ERROR_NAME, surfaceId(), viewTag()));
    }

}
