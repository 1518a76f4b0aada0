/*
 * Chooses between network time from the delegate and system time using three flags: enabled, the
 * system auto-time setting and a validity flag. Settings callbacks and invalidate update the
 * flags, and each change runs applyState. applyState turns the delegate on only while this clock
 * is enabled and network time is needed. Reading the time ignores enabled: currentTimeMillis uses
 * the delegate whenever network time is needed.
 */
package app.time;

import clock.Clock;
import clock.ClockSource;
import clock.SystemTimeClock;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.Objects;

/**
 * Reads network time from the delegate only while system auto time is off or the time has been
 * invalidated. Otherwise it reads the systemClock field.
 */
public class HybridClock extends ClockSource implements SettingsObserver.TimeChangeListener, Closeable {
    private static final String TAG = "HybridClock";
    protected final Handler handler;
    protected final Context context;
    protected final SettingsObserver settingsObserver;
    protected final Clock systemClock;
    protected boolean enabled = false;
    protected boolean autoTimeEnabled;
    protected boolean timeValid = true;


    public HybridClock(Clock ntpClock, Context context, Handler handler) {
        // The ntpClock parameter becomes the delegate. The systemClock field gets its own
        // SystemTimeClock.
        delegate = ntpClock;
        this.context = context;
        this.handler = handler;
        this.systemClock = new SystemTimeClock();
        this.settingsObserver = new SettingsObserver(context, this, handler);
        // Reads the setting once here, so currentTimeMillis can pick a source before the observer
        // is registered.
        this.autoTimeEnabled = settingsObserver.isAutoTimeOn();
    }


    /**
     * Must run after every flag change. While this clock is disabled, the delegate is always
     * turned off, whatever the settings.
     */
    private void applyState() {
        if (enabled) {
            if (needsNetworkTime()) {
                Log.i(TAG, "Enable network time, system auto time is disabled or invalid");
                delegate.setEnabled(true);
            } else {
                Log.i(TAG, "Disable network time, system auto time is enabled and valid");
                delegate.setEnabled(false);
            }
        } else {
            delegate.setEnabled(false);
        }
    }

    private boolean needsNetworkTime() {
        // isAutoTimeOn requires both auto time and auto time zone. So this is true if either is
        // off, or after invalidation.
        return !autoTimeEnabled || !timeValid;
    }

    @Override
    public void invalidate() {
        // The first invalidation only clears the flag and lets applyState enable the delegate.
        // Later calls are forwarded to the delegate when it is running.
        if (timeValid) {
            Log.i(TAG, "Time invalidated");
            timeValid = false;
            applyState();
        } else if (delegate.isEnabled()) {
            delegate.invalidate();
        }
    }

    @Override
    public void onSystemAutoTimeDisabled() {
        if (autoTimeEnabled) {
            autoTimeEnabled = false;
            Log.i(TAG, "System auto time is disabled");
            applyState();
        }
    }

    @Override
    public void onSystemAutoTimeEnabled() {
        if (!autoTimeEnabled) {
            autoTimeEnabled = true;
            Log.i(TAG, "System auto time is enabled");
            applyState();
        }
    }

    @Override
    public long currentTimeMillis() {
        // Example: with auto time on and time valid, this returns system time even if the delegate
        // happens to be enabled.
        if (needsNetworkTime()) {
            return delegate.currentTimeMillis();
        }
        else {
            return systemClock.currentTimeMillis();
        }
    }

    @Override
    public void refresh() {
        // Refresh reaches the delegate only under the same condition in which applyState enables
        // it.
        if (enabled && needsNetworkTime()) {
            delegate.refresh();
        }
    }


    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled && !this.enabled) {
            Log.i(TAG, "Enable realtime clock");
            // Rereads the setting, because changes made while the observer was unregistered were
            // not seen.
            autoTimeEnabled = settingsObserver.isAutoTimeOn();
            settingsObserver.register();
        } else if (!enabled && this.enabled) {
            Log.i(TAG, "Disable realtime clock");
            settingsObserver.unregister();
        }
        // The flag is assigned before applyState so the delegate follows the new value. Repeating
        // the same value only reapplies the state.
        this.enabled = enabled;
        applyState();
    }

    @Override
    public void close() throws IOException {
        // Unregistering does nothing if the observer was never registered.
        settingsObserver.unregister();
        delegate.close();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        HybridClock that = (HybridClock) o;
        return enabled == that.enabled && autoTimeEnabled == that.autoTimeEnabled && timeValid == that.timeValid;
    }

    @Override
    public int hashCode() {
        // Leaving timeValid out still keeps hashes consistent with equals, since equal objects
        // agree on every hashed field.
        return Objects.hash(super.hashCode(), enabled, autoTimeEnabled);
    }
}
