/*
 * Turns one time exchange into a clock offset and installs it on the delegate. A delegate that
 * already adjusts offsets just receives the new value. A disabled delegate is enabled and kept if
 * its reading is within toleranceMillis. In every other case, an OffsetAdjustClock over system
 * time replaces the delegate.
 */
package app.time;

import clock.AbstractClockSync;
import clock.Clock;
import clock.ClockSource;
import clock.OffsetAdjustClock;
import clock.SystemTimeClock;

public class SlewingClock extends AbstractClockSync {
    private final int toleranceMillis;


    public SlewingClock(int toleranceMillis) {
        this.toleranceMillis = toleranceMillis;
    }

    @Override
    public void onTimeReceived(long requestTicks, long originTicks, long responseTicks, long receiveLocalTicks) {
        // Three quarters of the measured interval are taken as the delay.
        long delay = Math.max(0L, requestTicks - responseTicks) * 3L / 4L;
        // Example: receiveLocalTicks 1000, originTicks 900, requestTicks 40 and responseTicks 0
        // give delay 30 and offset 70.
        long offset = receiveLocalTicks - originTicks - delay;

        Clock clock = this.delegate;
        if (clock instanceof OffsetAdjustClock) {
            ((OffsetAdjustClock) clock).adjustOffset(offset);
            return;
        } else if (!clock.isEnabled()) {
            this.delegate.setEnabled(true);
            // For example, receiveLocalTicks 1000, a reading of 950, responseTicks 0 and delay 30
            // give 1000 - 950 - (0 - 30) = 80.
            long expectedOffsetDelta = receiveLocalTicks - currentTimeMillis() - (responseTicks - delay);

            if (Math.abs(expectedOffsetDelta) <= toleranceMillis) {
                return;
            }
        }

        // Also reached when the delegate is already enabled, so an enabled plain clock is always
        // replaced.
        SystemTimeClock systemClock = new SystemTimeClock();
        ClockSource offsetClock = new OffsetAdjustClock(offset);
        offsetClock.setDelegate(systemClock);
        setDelegate(offsetClock);
    }
}
