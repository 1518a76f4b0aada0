/*
 * Base for clocks corrected from received time readings; it delegates to a fresh, disabled
 * SystemTimeClock until setDelegate replaces it.
 */
package clock;

/**
 * A clock set from time readings handed to it. It starts on the system time, not yet enabled.
 */
public abstract class AbstractClockSync extends ClockSource {

    protected AbstractClockSync() {
        delegate = new SystemTimeClock();
    }

    public abstract void onTimeReceived(long requestTicks, long originTicks, long responseTicks, long receiveLocalTicks);
}
