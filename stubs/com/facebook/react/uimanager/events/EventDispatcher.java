// Stands in for React Native's EventDispatcher (React Native is the host and is not served).
package com.facebook.react.uimanager.events;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each dispatched event to the JavaScript side's emitters, at once (React Native batches them
 * per frame). With no emitter registered the event goes nowhere, as when JavaScript isn't listening.
 */
public class EventDispatcher {
  private final List<RCTModernEventEmitter> emitters = new ArrayList<>();

  /**
   * Ignores uiManagerType and keeps every emitter; React Native keeps one per renderer.
   */
  public synchronized void registerEventEmitter(int uiManagerType, RCTModernEventEmitter eventEmitter) {
    emitters.add(eventEmitter);
  }

  public synchronized void dispatchEvent(Event event) {
    for (RCTModernEventEmitter emitter : emitters) {
      event.dispatchModern(emitter);
    }
  }
}
