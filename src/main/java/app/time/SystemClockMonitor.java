/*
 * Listens for the system broadcasts sent when the time, date or time zone is set, and forwards
 * each one to a listener through the given executor. start and stop are guarded by the receiving
 * flag. The receiver is registered at most once, and stopping without starting does nothing.
 */
package app.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.concurrent.Executor;

public class SystemClockMonitor {
    private static final String TAG = "SystemClockMonitor";
    protected final Context context;
    protected final ClockChangeListener listener;
    protected final Executor executor;
    protected boolean receiving = false;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        private void notifyListener() {
            listener.onClockChanged();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handing off to the executor lets onReceive return without running listener code.
            // Notifications run in whatever order the executor chooses.
            executor.execute(() -> notifyListener());
        }
    };


    public SystemClockMonitor(Context context, ClockChangeListener clockChangeListener, Executor executor) {
        this.context = context;
        this.listener = clockChangeListener;
        this.executor = executor;
    }

    private void startReceiving() {
        if (!receiving) {
            Log.d(TAG, "Start receiving system clock broadcasts");
            // The flag is set before registering, so a second start returns early.
            receiving = true;
            IntentFilter intentFilter = new IntentFilter();
            // These strings are the values of Intent.ACTION_TIME_CHANGED, ACTION_DATE_CHANGED and
            // ACTION_TIMEZONE_CHANGED.
            intentFilter.addAction("android.intent.action.TIME_SET");
            intentFilter.addAction("android.intent.action.DATE_CHANGED");
            intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
            context.registerReceiver(receiver, intentFilter);
        }
    }

    private void stopReceiving() {
        if (receiving) {
            Log.d(TAG, "Stop receiving system clock broadcasts");
            receiving = false;
            // The same receiver instance is unregistered, so it can be registered again by a later
            // start.
            context.unregisterReceiver(receiver);
        }
    }

    public void stop() {
        stopReceiving();
    }

    public void start() {
        startReceiving();
    }


    public interface ClockChangeListener
    {
        void onClockChanged();
    }
}
