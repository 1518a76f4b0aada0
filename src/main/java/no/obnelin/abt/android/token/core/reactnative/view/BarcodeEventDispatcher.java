package no.obnelin.abt.android.token.core.reactnative.view;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.l0_2;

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

    public BarcodeEventDispatcher(ReactContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public void onBarcodeExhausted() {
        l0_2.b(reactContext, surfaceId).h(new BarcodeEvent(BarcodeInspectionModule.EVENT_ON_BARCODE_EXHAUSTED_NAME));
    }

    @Override
    public void onBarcodeError(Exception e) {
        l0_2.b(reactContext, surfaceId).h(new BarcodeEvent(BarcodeInspectionModule.EVENT_ON_BARCODE_ERROR_NAME));
    }

}
