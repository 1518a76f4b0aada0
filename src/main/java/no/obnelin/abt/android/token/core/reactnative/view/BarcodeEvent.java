package no.obnelin.abt.android.token.core.reactnative.view;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTModernEventEmitter;

/**
 * An event that carries only its name. JavaScript receives an empty payload whatever caused it.
 */
public class BarcodeEvent extends Event {

    private final String eventName;

    public BarcodeEvent(String eventName) {
        this.eventName = eventName;
    }

    /** The event for the view with the given tag, on the given surface. */
    public BarcodeEvent(String eventName, int surfaceId, int viewTag) {
        this(eventName);
        init(surfaceId, viewTag);
    }

    @Override
    public void dispatchModern(RCTModernEventEmitter rctEventEmitter) {
        // The target is this event's surface and view tag.
        rctEventEmitter.receiveEvent(getSurfaceId(), getViewTag(), getEventName(), Arguments.createMap());
    }

    @Override
    protected WritableMap getEventData() {
        return Arguments.createMap();
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
