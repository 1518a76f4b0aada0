/*
 * Callback pair for start and stop, with a static helper that takes a listener to register.
 */
package app.map;

public interface LifecycleListener {

  abstract class LifecycleHelper {
    public static void register(LifecycleListener listener) {}
  }

  void onStart();

  void onStop();
}
