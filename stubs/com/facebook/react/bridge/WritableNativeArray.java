// Stands in for React Native's WritableNativeArray (React Native is the host and is not served).
// The real one lives in native memory; this one is a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** A WritableArray backed by an ArrayList; numbers are kept as given. */
public class WritableNativeArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public boolean isNull(int index) {
    return values.get(index) == null;
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) values.get(index);
  }

  @Override
  public double getDouble(int index) {
    return ((Number) values.get(index)).doubleValue();
  }

  @Override
  public int getInt(int index) {
    return ((Number) values.get(index)).intValue();
  }

  @Override
  public String getString(int index) {
    return (String) values.get(index);
  }

  @Override
  public ReadableArray getArray(int index) {
    return (ReadableArray) values.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) values.get(index);
  }

  @Override
  public ArrayList<Object> toArrayList() {
    // Numbers stay as pushed, so pushInt(3) gives an Integer here, where React Native's
    // toArrayList gives a Double.
    ArrayList<Object> copy = new ArrayList<>();
    for (Object value : values) {
      copy.add(plain(value));
    }
    return copy;
  }

  @Override
  public void pushNull() {
    values.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    values.add(value);
  }

  @Override
  public void pushDouble(double value) {
    values.add(value);
  }

  @Override
  public void pushInt(int value) {
    values.add(value);
  }

  @Override
  public void pushString(String value) {
    values.add(value);
  }

  @Override
  public void pushArray(ReadableArray array) {
    // This keeps a reference, so later pushes to the given array show through; React Native
    // consumes a pushed native array and refuses its reuse.
    values.add(array);
  }

  @Override
  public void pushMap(ReadableMap map) {
    values.add(map);
  }

  /** Nested maps and arrays as HashMap and ArrayList, other values as they are. */
  static Object plain(Object value) {
    if (value instanceof ReadableMap) {
      return ((ReadableMap) value).toHashMap();
    }
    if (value instanceof ReadableArray) {
      return ((ReadableArray) value).toArrayList();
    }
    return value;
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
