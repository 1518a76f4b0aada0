/*
 * Checks the conversion between epoch milliseconds and protobuf Timestamps in both directions,
 * including an instant before the epoch.
 */
package app.util;

import static org.junit.Assert.*;

import app.time.Time;
import com.google.protobuf.Timestamp;
import org.junit.Test;

public class ProtoConverterTest {

  @Test
  public void millisSplitIntoSecondsAndNanosAndBack() {
    // 1 700 000 000 123 ms splits into 1 700 000 000 s and 123 ms, which is stored as 123 000 000
    // ns.
    Timestamp later = ProtoConverter.toProto(1_700_000_000_123L);
    assertEquals(1_700_000_000L, later.getSeconds());
    assertEquals(123_000_000, later.getNanos());
    // Before the epoch the nanos stay positive, as Timestamp requires.
    Timestamp before = ProtoConverter.toProto(-1L);
    // -1 ms is -1 s plus 999 ms.
    assertEquals(-1L, before.getSeconds());
    assertEquals(999_000_000, before.getNanos());
    // The bridge maps read them back as milliseconds.
    assertEquals(-1.0, Time.toDouble(before), 0.0);
    assertEquals(1_700_000_000_123.0, Time.toDouble(later), 0.0);
  }
}
