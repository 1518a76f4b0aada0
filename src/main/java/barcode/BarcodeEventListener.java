/*
 * Receives notice that an inspection's barcodes ran out or failed to encode.
 */
package barcode;

/**
 * Told when the barcodes of an inspection run out or one can't be made.
 */
public interface BarcodeEventListener {

    void onBarcodeExhausted();

    void onBarcodeError(Exception e);
}
