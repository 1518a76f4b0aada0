// Stands in for React Native's WritableNativeMap (React Native is the host and is not served).
// The real one lives in native memory; this one is a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A WritableMap backed by a LinkedHashMap; numbers are kept as given. */
public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> values = new LinkedHashMap<>();

  @Override
  public boolean hasKey(String name) {
    return values.containsKey(name);
  }

  @Override
  public boolean isNull(String name) {
    return values.get(name) == null;
  }

  @Override
  public boolean getBoolean(String name) {
    return (Boolean) require(name);
  }

  @Override
  public double getDouble(String name) {
    return ((Number) require(name)).doubleValue();
  }

  @Override
  public int getInt(String name) {
    return ((Number) require(name)).intValue();
  }

  @Override
  public String getString(String name) {
    // A missing key gives null here, while React Native's ReadableNativeMap throws
    // NoSuchKeyException.
    return (String) values.get(name);
  }

  @Override
  public ReadableArray getArray(String name) {
    return (ReadableArray) values.get(name);
  }

  @Override
  public ReadableMap getMap(String name) {
    return (ReadableMap) values.get(name);
  }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> copy = new HashMap<>();
    for (Map.Entry<String, Object> e : values.entrySet()) {
      copy.put(e.getKey(), WritableNativeArray.plain(e.getValue()));
    }
    return copy;
  }

  @Override
  public void putNull(String key) {
    values.put(key, null);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public void putDouble(String key, double value) {
    values.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, value);
  }

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public void putArray(String key, ReadableArray value) {
    // This keeps a reference, so later changes to the value show here; React Native consumes a
    // native array put into a map.
    values.put(key, value);
  }

  @Override
  public void putMap(String key, ReadableMap value) {
    values.put(key, value);
  }

  private Object require(String name) {
    if (!values.containsKey(name)) {
      // React Native throws NoSuchKeyException for a missing key, not IllegalArgumentException.
      throw new IllegalArgumentException("No key '" + name + "' in map");
    }
    return values.get(name);
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
