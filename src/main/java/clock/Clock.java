/*
 * Contract for the library's clocks: a millisecond time source that can be switched on or off,
 * distrusted, refreshed and closed.
 */
package clock;

import java.io.IOException;

/**
 * The token library's clock: milliseconds since the epoch, from the system or corrected by a time
 * source.
 */
public interface Clock {
    long currentTimeMillis();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** The time given so far is no longer trusted. */
    void invalidate();

    /** Fetches the time again where the clock has a source. */
    void refresh();

    void close() throws IOException;
}
