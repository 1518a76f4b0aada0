package sntp;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import app.time.BaseClock;
import app.time.SystemClockMonitor;

/**
 * System time plus the offset the last SNTP exchange gave (kept across starts by BaseClock). It
 * fetches an offset when enabled and on refresh, in the background. A change of the device's time,
 * date or zone, reported while enabled, makes the offset stale: it is dropped and fetched again.
 */
public class NtpClient extends BaseClock implements SystemClockMonitor.ClockChangeListener {
    private static final String TAG = "NtpClient";
    protected final ThreadPoolExecutor executor;
    protected final NtpExchange exchange;
    protected final SystemClockMonitor monitor;

    public NtpClient(Context context, ThreadPoolExecutor executor, NtpExchange exchange) {
        super(context, Long.MIN_VALUE);
        this.executor = executor;
        this.exchange = exchange;
        this.monitor = new SystemClockMonitor(context, this, executor);
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean starting = enabled && !this.enabled;
        super.setEnabled(enabled);
        if (starting) {
            monitor.start();
            refresh();
        } else if (!enabled) {
            monitor.stop();
        }
    }

    @Override
    public void refresh() {
        executor.execute(() -> {
            try {
                setOffset(exchange.requestOffset());
            } catch (IOException e) {
                Log.w(TAG, "No network time: " + e);
            }
        });
    }

    @Override
    public void invalidate() {
        setOffset(Long.MIN_VALUE);
        if (enabled) {
            refresh();
        }
    }

    @Override
    public void onClockChanged() {
        Log.i(TAG, "System clock changed");
        invalidate();
    }

    @Override
    public void close() {
        setEnabled(false);
        executor.shutdownNow();
    }
}
