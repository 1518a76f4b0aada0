// Stands in for React Native's UIManagerHelper (React Native is the host and is not served).
package com.facebook.react.uimanager;

import android.content.Context;
import android.view.View;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Map;
import java.util.WeakHashMap;

/** Finds the event dispatcher of a React Native instance from any of its contexts, and the surface of a view. */
public class UIManagerHelper {
  private static final Map<ReactContext, EventDispatcher> DISPATCHERS = new WeakHashMap<>();

  /**
   * uiManagerType is ignored: one dispatcher per application context, made on first use; React
   * Native takes the dispatcher of that type's UIManager.
   */
  public static EventDispatcher getEventDispatcher(ReactContext context, int uiManagerType) {
    ReactContext key = context instanceof ThemedReactContext
        ? ((ThemedReactContext) context).getReactApplicationContext() : context;
    synchronized (DISPATCHERS) {
      return DISPATCHERS.computeIfAbsent(key, k -> new EventDispatcher());
    }
  }

  /** As getEventDispatcher, for the renderer that gave the view its tag: Fabric's (2) tags are even, the legacy one's (1) odd. */
  public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int viewTag) {
    return getEventDispatcher(context, viewTag % 2 == 0 ? 2 : 1);
  }

  /** The surface of a view Fabric renders (even tag): that of the context it was made in; -1 for none. */
  public static int getSurfaceId(View view) {
    Context context = view.getContext();
    return view.getId() % 2 == 0 && context instanceof ThemedReactContext ? ((ThemedReactContext) context).getSurfaceId() : -1;
  }
}
