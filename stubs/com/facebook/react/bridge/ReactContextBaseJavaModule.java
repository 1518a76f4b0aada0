// Stands in for React Native's ReactContextBaseJavaModule (React Native is the host and is not served).
package com.facebook.react.bridge;

import android.app.Activity;

/** Base of native modules that keep the ReactApplicationContext they were made with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  /** The activity in front, as the host last set it on the context; null when there is none. */
  protected final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }
}
