// Stands in for React Native's SimpleViewManager (React Native is the host and is not served).
package com.facebook.react.uimanager;

import android.view.View;

/** A ViewManager for views that lay out no children of their own. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
