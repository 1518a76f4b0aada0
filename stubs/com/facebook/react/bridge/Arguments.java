// Stands in for React Native's Arguments (React Native is the host and is not served).
package com.facebook.react.bridge;

/** Makes the maps and arrays that native code hands to JavaScript. */
public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }
}
