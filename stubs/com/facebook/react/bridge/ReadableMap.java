// Stands in for React Native's ReadableMap (React Native is the host and is not served).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map handed over from JavaScript: string keys to null, booleans, numbers, strings, maps and arrays. */
public interface ReadableMap {
  /**
   * React Native's ReadableMap also offers getType and keySetIterator; this one does not.
   */
  boolean hasKey(String name);

  boolean isNull(String name);

  boolean getBoolean(String name);

  double getDouble(String name);

  int getInt(String name);

  String getString(String name);

  ReadableArray getArray(String name);

  ReadableMap getMap(String name);

  /** A copy with nested maps and arrays as HashMap and ArrayList. */
  HashMap<String, Object> toHashMap();
}
