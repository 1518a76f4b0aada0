// Stands in for React Native's NativeModule (React Native is the host and is not served).
package com.facebook.react.bridge;

/** A Java object that JavaScript reaches by its name. */
public interface NativeModule {
  String getName();
}
