/*
 * Adds a slewed offset to its delegate's time; adjustOffset sets a new target, reached gradually
 * from the offset in effect at that moment.
 */
package clock;

/**
 * The delegate's time plus an offset. A new offset is slewed to, not jumped to: the clock runs at
 * most half as fast again, or half as slow, until it reaches it, so it never goes back.
 */
public class OffsetAdjustClock extends ClockSource {
    private long offset;
    private long target;
    private long since;

    public OffsetAdjustClock(long offset) {
        this.offset = offset;
        this.target = offset;
    }

    private long offsetAt(long now) {
        // Example: offset 0 and target 1000 set at T; at T+600 the step is 300, so time reads
        // T+900, and the target is reached at T+2000.
        long step = Math.max(0L, now - since) / 2L;
        return target > offset ? Math.min(target, offset + step) : Math.max(target, offset - step);
    }

    public synchronized void adjustOffset(long offset) {
        long now = delegate.currentTimeMillis();
        this.offset = offsetAt(now);
        this.since = now;
        this.target = offset;
    }

    @Override
    public synchronized long currentTimeMillis() {
        long now = delegate.currentTimeMillis();
        return now + offsetAt(now);
    }
}
