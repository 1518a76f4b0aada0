// Stands in for React Native's ReactContextBaseJavaModule (React Native is the host and is not served).
package com.facebook.react.bridge;

/** Base of native modules that keep the ReactApplicationContext they were made with. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }
}
