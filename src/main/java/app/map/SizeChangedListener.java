/*
 * Callback that receives a view's new width and height in integer units.
 */
package app.map;

public interface SizeChangedListener {
  void onSizeChanged(int width, int height);
}
