// Stands in for React Native's ReactContext (React Native is the host and is not served).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The Android context that the host hands to modules, with the activity that is in front. */
public class ReactContext extends ContextWrapper {
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /** The host calls this when an activity comes to the front. */
  public void onHostResume(Activity activity) {
    // This only stores the activity; React Native's ReactContext also marks itself resumed and
    // notifies its lifecycle listeners.
    currentActivity = activity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }
}
