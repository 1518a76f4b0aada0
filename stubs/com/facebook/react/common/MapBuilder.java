// Stands in for React Native's MapBuilder (React Native is the host and is not served).
package com.facebook.react.common;

import java.util.HashMap;
import java.util.Map;

/** Builds the constant maps that view managers export. */
public class MapBuilder {
  public static <K, V> Map<K, V> of(K k1, V v1) {
    Map<K, V> map = new HashMap<>();
    map.put(k1, v1);
    return map;
  }

  /** A builder for the String-to-Object maps that its callers return. */
  public static Builder<String, Object> builder() {
    // This is fixed to String keys and Object values, where React Native's builder is generic in
    // both.
    return new Builder<>();
  }

  public static final class Builder<K, V> {
    private final Map<K, V> map = new HashMap<>();

    public Builder<K, V> put(K k, V v) {
      map.put(k, v);
      return this;
    }

    public Map<K, V> build() {
      return map;
    }
  }
}
