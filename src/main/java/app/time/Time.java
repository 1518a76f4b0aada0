/*
 * Converts protobuf Timestamps to fractional epoch milliseconds.
 */
package app.time;

import com.google.protobuf.Timestamp;

public final class Time {

    private Time() {
    }

    /**
     * A protobuf Timestamp as milliseconds since the epoch, the form the bridge maps carry.
     */
    public static double toDouble(Timestamp timestamp) {
        // The arithmetic is done in double, so large second counts cannot overflow a long. For
        // example, 2 seconds and 1_500_000 nanos give 2001.5.
        return timestamp.getSeconds() * 1000.0 + timestamp.getNanos() / 1_000_000.0;
    }
}
