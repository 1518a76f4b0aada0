// Stands in for React Native's ViewManager (React Native is the host and is not served).
package com.facebook.react.uimanager;

import android.view.View;

import java.util.Map;

/** Makes the native views of one component that JavaScript names by getName(). */
public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Event names to their registration maps; none unless the manager says so. */
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return null;
  }
}
