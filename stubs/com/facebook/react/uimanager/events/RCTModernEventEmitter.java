// Stands in for React Native's RCTModernEventEmitter (React Native is the host and is not served).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** The JavaScript side that receives view events. */
public interface RCTModernEventEmitter {
  void receiveEvent(int surfaceId, int targetTag, String eventName, WritableMap event);
}
