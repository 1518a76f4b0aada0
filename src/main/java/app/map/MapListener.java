/*
 * Nests two static hooks in Defaults. Both bodies are empty, so attach and release ignore any
 * listener, null included.
 */
package app.map;

/**
 * A plugin of the map. Attaching and releasing do nothing by default; a plugin that holds
 * resources releases them itself.
 */
public interface MapListener {

  abstract class Defaults {
    public static void attach(MapListener listener) {}

    public static void release(MapListener listener) {}
  }
}
