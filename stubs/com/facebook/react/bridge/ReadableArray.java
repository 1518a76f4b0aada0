// Stands in for React Native's ReadableArray (React Native is the host and is not served).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array handed over from JavaScript: null, booleans, numbers, strings, maps and arrays. */
public interface ReadableArray {
  /**
   * React Native's ReadableArray also has getType and getDynamic, which this one lacks.
   */
  int size();

  boolean isNull(int index);

  boolean getBoolean(int index);

  double getDouble(int index);

  int getInt(int index);

  String getString(int index);

  ReadableArray getArray(int index);

  ReadableMap getMap(int index);

  /** A copy with nested maps and arrays as HashMap and ArrayList. */
  ArrayList<Object> toArrayList();
}
