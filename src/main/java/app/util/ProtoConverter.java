/*
 * Converts epoch milliseconds into a protobuf Timestamp of whole seconds and nanos.
 */
package app.util;

import com.google.protobuf.Timestamp;

public final class ProtoConverter {

    private ProtoConverter() {
    }

    /**
     * Milliseconds since the epoch as a protobuf Timestamp.
     */
    public static Timestamp toProto(long millis) {
        // floorDiv and floorMod keep nanos non-negative: -1500 ms gives -2 seconds plus
        // 500,000,000 nanos.
        return Timestamp.newBuilder()
                .setSeconds(Math.floorDiv(millis, 1000L))
                .setNanos((int) Math.floorMod(millis, 1000L) * 1_000_000)
                .build();
    }
}
