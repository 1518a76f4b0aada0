/*
 * Template for the map serializers: toMap creates an empty map and the subclass's fillMap
 * populates it.
 */
package app.attestation;

import android.util.Base64;

import com.facebook.react.bridge.WritableNativeMap;

public abstract class MapSerializer {

  public static String encodeBase64(byte[] data) {
    // NO_WRAP keeps the Base64 text on a single line.
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }

  public WritableNativeMap toMap(Object o) {
    WritableNativeMap map = new WritableNativeMap();
    fillMap(o, map);
    return map;
  }

  protected abstract void fillMap(Object o, WritableNativeMap map);
}
