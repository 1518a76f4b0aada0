/*
 * Watches the global auto_time and auto_time_zone settings and tells a listener, after either one
 * changes, whether both are on. A flag guards register and unregister, so repeated calls are
 * harmless. The reads treat any failure as off. Callbacks arrive on the Handler given to the
 * ContentObserver constructor.
 */
package app.time;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class SettingsObserver extends ContentObserver {
    protected final TimeChangeListener listener;
    protected final Context context;
    protected boolean registered = false;


    public SettingsObserver(Context context, TimeChangeListener timeChangeListener, Handler handler) {
        super(handler);
        this.context = context;
        this.listener = timeChangeListener;
    }

    public boolean isAutoTimeEnabled() {
        try {
            // Any exception, such as a missing setting, counts as disabled.
            return Settings.Global.getInt(context.getContentResolver(), "auto_time") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isAutoTimeZoneEnabled() {
        try {
            return Settings.Global.getInt(context.getContentResolver(), "auto_time_zone") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both settings must read 1. For example, auto time on with auto time zone off gives false.
     */
    public boolean isAutoTimeOn() {
        return isAutoTimeEnabled() && isAutoTimeZoneEnabled();
    }

    public void unregister() {
        if (registered) {
            registered = false;
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    public void register() {
        if (!registered) {
            registered = true;
            ContentResolver contentResolver = context.getContentResolver();
            // Both URIs feed this one observer, so onChange cannot tell which one changed and
            // rereads both.
            contentResolver.registerContentObserver(Settings.Global.getUriFor("auto_time"), false, this);
            contentResolver.registerContentObserver(Settings.Global.getUriFor("auto_time_zone"), false, this);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // The same callback may repeat. HybridClock ignores callbacks that do not change its
        // state.
        if (isAutoTimeOn()) {
            listener.onSystemAutoTimeEnabled();
        } else {
            listener.onSystemAutoTimeDisabled();
        }
    }


    public interface TimeChangeListener {
        void onSystemAutoTimeDisabled();

        void onSystemAutoTimeEnabled();
    }

}
