/*
 * Callback that lets an implementer read view attributes, given the screen density.
 */
package app.map;

import android.content.Context;
import android.util.AttributeSet;

public interface ViewAttributeListener {
  void applyAttributes(Context context, AttributeSet attributeSet, float density);
}
