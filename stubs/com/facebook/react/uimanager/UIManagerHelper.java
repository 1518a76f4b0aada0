// Stands in for React Native's UIManagerHelper (React Native is the host and is not served).
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Map;
import java.util.WeakHashMap;

/** Finds the event dispatcher of a React Native instance from any of its contexts. */
public class UIManagerHelper {
  private static final Map<ReactContext, EventDispatcher> DISPATCHERS = new WeakHashMap<>();

  public static EventDispatcher getEventDispatcher(ReactContext context, int uiManagerType) {
    ReactContext key = context instanceof ThemedReactContext
        ? ((ThemedReactContext) context).getReactApplicationContext() : context;
    synchronized (DISPATCHERS) {
      return DISPATCHERS.computeIfAbsent(key, k -> new EventDispatcher());
    }
  }
}
