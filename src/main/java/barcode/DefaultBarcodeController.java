/*
 * Encodes each payload as Base64 text in a QR code and passes the matrix to the attached view.
 * Encoding failures clear the view and go to the event listener. The controller's own event
 * methods only forward to that listener.
 */
package barcode;

import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import barcodeview.BarcodeView;

/**
 * Shows each payload as a QR code of its Base64 text, one module per matrix cell (the view scales
 * it); no payload clears the view.
 */
public class DefaultBarcodeController implements BarcodeController {

    private BarcodeView view;
    private BarcodeEventListener eventListener;

    @Override
    public void attachView(BarcodeView view) {
        this.view = view;
    }

    @Override
    public void setEventListener(BarcodeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onBarcodePayload(byte[] payload) {
        // Payloads that arrive before attachView are dropped, not kept for later.
        if (view == null) {
            return;
        }
        if (payload == null) {
            view.showBarcode(null);
            return;
        }
        try {
            view.showBarcode(encode(payload));
        } catch (WriterException | IllegalArgumentException e) {
            view.showBarcode(null);
            onBarcodeError(e);
        }
    }

    public static BitMatrix encode(byte[] payload) throws WriterException {
        // NO_WRAP keeps the Base64 on one line, without the line breaks the DEFAULT flag inserts.
        return new QRCodeWriter().encode(Base64.encodeToString(payload, Base64.NO_WRAP), BarcodeFormat.QR_CODE, 0, 0);
    }

    @Override
    public void onBarcodeExhausted() {
        if (eventListener != null) {
            eventListener.onBarcodeExhausted();
        }
    }

    @Override
    public void onBarcodeError(Exception e) {
        if (eventListener != null) {
            eventListener.onBarcodeError(e);
        }
    }
}
