// Stands in for React Native's Event (React Native is the host and is not served).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** A view event; the dispatcher hands it to the JavaScript side through dispatchModern. */
public abstract class Event {
  /** -1: no view, until init gives the event one. */
  private int viewTag = -1;
  private int surfaceId = -1;

  protected Event() {
  }

  /** Sets the surface and the view that the event is for. */
  protected void init(int surfaceId, int viewTag) {
    this.surfaceId = surfaceId;
    this.viewTag = viewTag;
  }

  public final int getSurfaceId() {
    return surfaceId;
  }

  public final int getViewTag() {
    return viewTag;
  }

  public abstract String getEventName();

  protected WritableMap getEventData() {
    return null;
  }

  public void dispatchModern(RCTModernEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getSurfaceId(), getViewTag(), getEventName(), getEventData());
  }
}
