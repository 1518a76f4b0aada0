/*
 * A clock that reads System.currentTimeMillis directly. enabled starts false. invalidate, refresh
 * and close do nothing, since there is no source or resource.
 */
package clock;

/**
 * The device's own time. Enabling it changes nothing but the flag.
 */
public class SystemTimeClock implements Clock {
    protected boolean enabled;

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void close() {
    }
}
