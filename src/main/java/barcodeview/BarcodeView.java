/*
 * The base view stores the listeners that BarcodeViewListener looks up on every push, and it
 * controls the window brightness for its subclasses. setViewListener registers the view at once.
 * The payload and event listeners may be set or swapped at any time, since they are fetched again
 * on each push.
 */
package barcodeview;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.zxing.common.BitMatrix;

import java.util.function.Supplier;

import barcode.BarcodeEventListener;

/**
 * A view that shows the barcodes of an inspection. BarcodeViewListener hands it its payloads; its
 * payload listener turns them into barcodes, and its listener hears when they run out or fail.
 * While a barcode shows, the activity's screen is at full brightness for the scanner.
 */
public abstract class BarcodeView extends ImageView {

    /** Given the payload to show now, or null when there is none. */
    public interface PayloadListener {
        void onBarcodePayload(byte[] payload);
    }

    protected BarcodeViewListener viewListener;
    /**
     * Asked anew on each brightness change, so it may return null or a different activity over
     * time.
     */
    protected Supplier<Activity> activitySupplier;
    protected BarcodeEventListener listener;
    protected PayloadListener payloadListener;

    public BarcodeView(Context context) {
        super(context);
    }

    public void setViewListener(BarcodeViewListener viewListener) {
        this.viewListener = viewListener;
        // viewListener must not be null; attach adds this view to a weak set and queues an
        // evaluation on the main thread.
        viewListener.attach(this);
    }

    public void setActivitySupplier(Supplier<Activity> activitySupplier) {
        this.activitySupplier = activitySupplier;
    }

    public void setListener(BarcodeEventListener listener) {
        this.listener = listener;
    }

    public BarcodeEventListener getListener() {
        return listener;
    }

    public void setBarcodePayloadListener(PayloadListener payloadListener) {
        this.payloadListener = payloadListener;
    }

    public PayloadListener getBarcodePayloadListener() {
        return payloadListener;
    }

    /** Shows the barcode, or nothing for null. */
    public abstract void showBarcode(BitMatrix matrix);

    protected void setFullBrightness(boolean full) {
        Activity activity = activitySupplier != null ? activitySupplier.get() : null;
        // Without a supplier, an activity or a window, the brightness is left as it is.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE returns control to the user's brightness setting.
        params.screenBrightness = full ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super, so the screen does not stay at full brightness once the view is gone.
        setFullBrightness(false);
        super.onDetachedFromWindow();
    }
}
