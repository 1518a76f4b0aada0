/*
 * Couples one BarcodeView to barcode drawing: it receives payloads and forwards barcode events to
 * a separate listener.
 */
package barcode;

import barcodeview.BarcodeView;

/**
 * Draws the payloads that one BarcodeView is given as barcodes, and passes the view's exhaustion
 * and errors on to its event listener.
 */
public interface BarcodeController extends BarcodeEventListener, BarcodeView.PayloadListener {

    void attachView(BarcodeView view);

    void setEventListener(BarcodeEventListener eventListener);
}
