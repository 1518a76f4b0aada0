package no.obnelin.abt.android.token.core.reactnative.view;

import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerHelper;

import barcode.BarcodeEventListener;

/**
 * Turns barcode controller callbacks into BarcodeEvents by name. The exception passed to
 * onBarcodeError is not forwarded to JavaScript.
 */
public class BarcodeEventDispatcher implements BarcodeEventListener {

    private final ReactContext reactContext;
    /**
     * Always 1, since nothing in this class changes it.
     */
    private int surfaceId = 1;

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

    @Override
    public void onBarcodeExhausted() {
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new BarcodeEvent(BarcodeInspectionModule.EVENT_ON_BARCODE_EXHAUSTED_NAME, viewTag()));
    }

    @Override
    public void onBarcodeError(Exception e) {
        UIManagerHelper.getEventDispatcher(reactContext, surfaceId).dispatchEvent(new BarcodeEvent(BarcodeInspectionModule.EVENT_ON_BARCODE_ERROR_NAME, viewTag()));
    }

}
