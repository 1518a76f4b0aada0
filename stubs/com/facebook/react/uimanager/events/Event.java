// Stands in for React Native's Event (React Native is the host and is not served).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** A view event; the dispatcher hands it to the JavaScript side through dispatchModern. */
public abstract class Event {
  /** -1: no view, as nothing here gives the event one. */
  private final int viewTag = -1;

  protected Event() {
  }

  public final int getViewTag() {
    return viewTag;
  }

  public abstract String getEventName();

  protected WritableMap getEventData() {
    return null;
  }

  public void dispatchModern(RCTModernEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(-1, getViewTag(), getEventName(), getEventData());
  }
}
