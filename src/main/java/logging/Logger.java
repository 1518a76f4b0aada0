/*
 * Keeps one tag and sends each message through Log.d, the debug level, under it.
 */
package logging;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class Logger {

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String message) {
        Log.d(tag, message);
    }
}
