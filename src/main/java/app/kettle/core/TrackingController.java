/*
 * Declares scheduling by two millisecond periods, Context-based start and stop, and a readable,
 * writable enabled flag.
 */
package app.kettle.core;

import android.content.Context;

public interface TrackingController {
    void schedule(long periodMillis, long betweenPeriodMillis, boolean inBackground);
    void start(Context context);
    void stop(Context context);
    boolean isEnabled();
    void setEnabled(boolean isEnabled);
}
