/*
 * Registers the VisualInspectionView native component and builds a VisualCodeView for each
 * instance that React Native creates. Seven event names are exported, so each can be received in
 * JavaScript as a prop of the same name. Each new view gets the listener from
 * VisualViewListener.getInstance() and a supplier that reads the current activity on demand. It
 * also gets a VisualEventDispatcher bound to that view, and a touch listener that turns press and
 * release into onPress and onRelease calls.
 */
package no.obnelin.abt.android.token.core.reactnative.view;

import android.util.Log;
import android.view.MotionEvent;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.Map;

import com.facebook.react.common.MapBuilder;
import visualview.VisualCodeView;
import visualview.VisualViewListener;

public class VisualInspectionModule extends SimpleViewManager<VisualCodeView> {

    public static final String LOG_TAG = VisualInspectionModule.class.getName();

    public static final String REACT_CLASS = "VisualInspectionView";

    /**
     * Each name serves as both the name that a VisualEvent carries and the JavaScript prop it is
     * delivered to.
     */
    public static final String EVENT_ON_VISUAL_CODE_EXHAUSTED_NAME = "onVisualCodesExhausted";
    public static final int EVENT_ON_VISUAL_CODE_EXHAUSTED_CODE = 10;

    public static final String EVENT_ON_VISUAL_CODE_ERROR_NAME = "onVisualCodeError";
    public static final int EVENT_ON_VISUAL_CODE_ERROR_CODE = 11;

    public static final String EVENT_ON_VISUAL_CODE_UPDATE_NAME = "onVisualCodeUpdate";
    public static final int EVENT_ON_VISUAL_CODE_UPDATE_CODE = 12;

    public static final String EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_NAME = "onVisualCodesWillBeExhausted";
    public static final int EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_CODE = 13;

    public static final String EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_NAME = "onVisualCodeVersionNotSupported";
    public static final int EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_CODE = 14;

    public static final String EVENT_ON_VISUAL_CODE_OUTDATED_NAME = "onVisualCodeOutdated";
    public static final int EVENT_ON_VISUAL_CODE_OUTDATED_CODE = 15;

    public static final String EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_NAME = "onVisualCodeDecryptionError";
    public static final int EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_CODE = 16;

    public VisualInspectionModule() {
        super();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Every registrationName equals its event name, so renaming a constant also changes the
        // prop name that JavaScript must use.
        return MapBuilder.builder()
            .put(EVENT_ON_VISUAL_CODE_EXHAUSTED_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_EXHAUSTED_NAME))
            .put(EVENT_ON_VISUAL_CODE_ERROR_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_ERROR_NAME))
            .put(EVENT_ON_VISUAL_CODE_UPDATE_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_UPDATE_NAME))
            .put(EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_WILL_BE_EXHAUSTED_NAME))
            .put(EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_VERSION_NOT_SUPPORTED_NAME))
            .put(EVENT_ON_VISUAL_CODE_OUTDATED_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_OUTDATED_NAME))
            .put(EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_NAME, MapBuilder.of("registrationName", EVENT_ON_VISUAL_CODE_DECRYPT_ERROR_NAME))

            .build();
    }

    @Override
    protected VisualCodeView createViewInstance(ThemedReactContext reactContext) {
        Log.d(LOG_TAG, "Create visual code view");

        VisualCodeView visualView = new VisualCodeView(reactContext, null);

        visualView.setViewListener(VisualViewListener.getInstance());

        // The method reference reads the activity each time the view calls the supplier, so it
        // follows activity changes after the view is created.
        visualView.setActivitySupplier(reactContext::getCurrentActivity);

        // The view's events go to JavaScript for its tag.
        visualView.setEventListener(new VisualEventDispatcher(reactContext, visualView));

        // ACTION_DOWN must return true. Otherwise Android stops delivering the rest of the
        // gesture, and the matching ACTION_UP or ACTION_CANCEL that triggers onRelease never
        // arrives. Every other action returns false and is left unhandled. That includes
        // ACTION_MOVE and the multi-pointer actions.
        visualView.setOnTouchListener((v, event) -> {
            // ACTION_CANCEL also ends the press, so a gesture that is cancelled before the finger
            // lifts still gets its onRelease call.
            if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                visualView.onRelease();
                // Returning true consumes the event, so the view's own onTouchEvent does not see
                // it.
                return true;
            } else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                visualView.onPress();
                return true;
            }
            // With false, Android passes the event on to the view's own onTouchEvent.
            return false;
        });

        return visualView;
    }

}
