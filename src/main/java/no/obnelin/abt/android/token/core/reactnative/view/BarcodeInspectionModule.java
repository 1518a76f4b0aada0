/*
 * Registers the BarcodeInspectionView native component and wires each new view to its own barcode
 * controller. The exported event map lets JavaScript receive the update, exhausted and error
 * events as props of the same names. Creating a view builds a BarcodeImageView and gives it the
 * listener from BarcodeViewListener.getInstance() and an activity supplier. The view is then
 * linked both ways with a fresh DefaultBarcodeController. Last, the controller gets a
 * BarcodeEventDispatcher that sends events back for that view.
 */
package no.obnelin.abt.android.token.core.reactnative.view;

import android.util.Log;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

import barcode.BarcodeController;
import barcode.DefaultBarcodeController;
import barcodeview.BarcodeImageView;
import barcodeview.BarcodeView;
import barcodeview.BarcodeViewListener;
import com.facebook.react.common.MapBuilder;

public class BarcodeInspectionModule extends SimpleViewManager<BarcodeView> {

    public static final String LOG_TAG = BarcodeInspectionModule.class.getName();

    /**
     * getName returns this, and it is the component name that JavaScript must use.
     */
    public static final String REACT_CLASS = "BarcodeInspectionView";

    public static final String EVENT_ON_BARCODE_UPDATE_NAME = "onBarcodeUpdate";
    public static final int EVENT_ON_BARCODE_UPDATE_CODE = 2;

    public static final String EVENT_ON_BARCODE_EXHAUSTED_NAME = "onBarcodeExhausted";
    public static final int EVENT_ON_BARCODE_EXHAUSTED_CODE = 4;

    public static final String EVENT_ON_BARCODE_ERROR_NAME = "onBarcodeError";
    public static final int EVENT_ON_BARCODE_ERROR_CODE = 3;

    public BarcodeInspectionModule() {
        super();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registrationName equals its event name, so a native event called onBarcodeError
        // arrives in the prop onBarcodeError.
        return MapBuilder.builder()
            .put(EVENT_ON_BARCODE_UPDATE_NAME, MapBuilder.of("registrationName", EVENT_ON_BARCODE_UPDATE_NAME))
            .put(EVENT_ON_BARCODE_EXHAUSTED_NAME, MapBuilder.of("registrationName", EVENT_ON_BARCODE_EXHAUSTED_NAME))
            .put(EVENT_ON_BARCODE_ERROR_NAME, MapBuilder.of("registrationName", EVENT_ON_BARCODE_ERROR_NAME))

            .build();
    }

    @Override
    protected BarcodeView createViewInstance(ThemedReactContext reactContext) {
        Log.d(LOG_TAG, "Create barcode image view");

        BarcodeViewListener viewListener = BarcodeViewListener.getInstance();

        BarcodeImageView view = new BarcodeImageView(reactContext);

        view.setViewListener(viewListener);

        // This is a method reference, so the activity is read each time the view asks for it, not
        // once at creation, and it may be null at that moment.
        view.setActivitySupplier(reactContext::getCurrentActivity);

        BarcodeController controller = new DefaultBarcodeController();
        view.setListener(controller);
        view.setBarcodePayloadListener(controller);
        controller.attachView(view);
        // The controller tells JavaScript, for this view's tag, when the codes run out or fail.
        controller.setEventListener(new BarcodeEventDispatcher(reactContext, view));

        return view;
    }

}
