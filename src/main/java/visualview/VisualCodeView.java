/*
 * Draws from two pieces of state: the code that VisualViewListener pushes through showCode and the
 * pressed flag set by onPress and onRelease. Every change invalidates the view so that onDraw
 * repaints. Brightness is changed through the window of the supplied activity. The event listener
 * is only stored here, for VisualViewListener to read.
 */
package visualview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import java.util.function.Supplier;

import visualcode.VisualCode;
import visualcode.VisualCodeEventListener;

/**
 * Shows the visual code valid now while it is pressed, at full screen brightness, and a plain grey
 * face otherwise. VisualViewListener hands it its code; its event listener hears what happens to
 * the codes.
 */
public class VisualCodeView extends View {

    static final int FACE_COLOR = 0xFF9E9E9E;

    private final Paint paint = new Paint();
    private VisualViewListener viewListener;
    private Supplier<Activity> activitySupplier;
    private VisualCodeEventListener eventListener;
    private String code;
    private boolean pressed;

    public VisualCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewListener(VisualViewListener viewListener) {
        this.viewListener = viewListener;
        // Registering makes the listener post an evaluation, so the view gets the current code
        // without waiting for the next update.
        viewListener.attach(this);
    }

    public void setActivitySupplier(Supplier<Activity> activitySupplier) {
        this.activitySupplier = activitySupplier;
    }

    public void setEventListener(VisualCodeEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public VisualCodeEventListener getEventListener() {
        return eventListener;
    }

    /** The code shown while pressed, null when there is none. */
    public String getCode() {
        return code;
    }

    void showCode(String code) {
        // Package-private, so only VisualViewListener sets it; null leaves only the face drawn.
        this.code = code;
        invalidate();
    }

    public void onPress() {
        pressed = true;
        setFullBrightness(true);
        invalidate();
    }

    public void onRelease() {
        pressed = false;
        setFullBrightness(false);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(FACE_COLOR);
        if (!pressed || code == null) {
            return;
        }
        // Cells are square and sized from the shorter side, and the grid is centred. A 400 x 300
        // view gets 75-pixel cells starting at left 50, top 0.
        float cell = Math.min(getWidth(), getHeight()) / (float) VisualCode.SIZE;
        float left = (getWidth() - cell * VisualCode.SIZE) / 2;
        float top = (getHeight() - cell * VisualCode.SIZE) / 2;
        for (int i = 0; i < code.length(); i++) {
            // Each character is a digit 0-3, so subtracting '0' gives the COLORS index; cell i
            // lies in row i / 4, column i % 4.
            paint.setColor(VisualCode.COLORS[code.charAt(i) - '0']);
            float x = left + (i % VisualCode.SIZE) * cell;
            float y = top + (i / VisualCode.SIZE) * cell;
            canvas.drawRect(x, y, x + cell, y + cell, paint);
        }
    }

    private void setFullBrightness(boolean full) {
        Activity activity = activitySupplier != null ? activitySupplier.get() : null;
        // Without a supplier, an activity or a window, the brightness stays as it is, while the
        // callers still redraw.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the user's own setting rather than a
        // fixed level.
        params.screenBrightness = full ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }
}
