// Stands in for React Native's ReactApplicationContext (React Native is the host and is not served).
package com.facebook.react.bridge;

import android.content.Context;

/** The context of the whole React Native instance, built on the application. */
public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
