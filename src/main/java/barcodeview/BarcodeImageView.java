/*
 * Renders a BitMatrix into an ARGB bitmap, one pixel per cell, and shows it scaled to fit. Screen
 * brightness goes to full while a barcode shows and back when it is cleared.
 */
package barcodeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.common.BitMatrix;

/**
 * Shows a barcode as a black-on-white bitmap, scaled to fit without smoothing so that its modules
 * stay sharp.
 */
public class BarcodeImageView extends BarcodeView {

    public BarcodeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void showBarcode(BitMatrix matrix) {
        // Null clears the image and hands brightness back to the system setting.
        if (matrix == null) {
            setImageDrawable(null);
            setFullBrightness(false);
            return;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Row-major: cell (x, y) goes to index y * width + x, as createBitmap expects when the
        // stride equals the width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setFilterBitmap(false);
        setImageDrawable(drawable);
        setFullBrightness(true);
    }
}
