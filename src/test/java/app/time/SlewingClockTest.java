/*
 * Checks SlewingClock's calibration from onTimeReceived. A first sample within the 50 ms tolerance
 * keeps system time, and a larger gap is taken as the offset. Once the clock is running, later
 * samples are reached by running faster or slower instead of jumping.
 */
package app.time;

import static org.junit.Assert.assertEquals;

import clock.OffsetAdjustClock;
import clock.SystemTimeClock;
import org.junit.Test;

public class SlewingClockTest {

  @Test
  public void calibrationKeepsSystemTimeWithinToleranceElseTakesTheOffset() {
    SlewingClock clock = new SlewingClock(50);
    long now = System.currentTimeMillis();
    clock.onTimeReceived(0, now, 0, now + 10);
    assertEquals(System.currentTimeMillis(), clock.currentTimeMillis(), 5);
    clock.onTimeReceived(40, now, 0, now + 60_000);
    assertEquals(System.currentTimeMillis() + 60_000 - 30, clock.currentTimeMillis(), 5);
  }

  @Test
  public void laterCalibrationsSlewWithoutGoingBack() {
    long[] base = {1_000};
    SystemTimeClock system = new SystemTimeClock() {
      @Override public long currentTimeMillis() { return base[0]; }
    };
    OffsetAdjustClock offsetClock = new OffsetAdjustClock(0);
    offsetClock.setDelegate(system);
    SlewingClock clock = new SlewingClock(50);
    clock.setDelegate(offsetClock);

    // With base at 1 000 the clock gains half a millisecond per millisecond toward +1 000: 200
    // after 400 ms, then the remaining 800 inside the next 2 000, giving 4 400. The later -1 000
    // is lost at half speed, so the reading never goes back.
    clock.onTimeReceived(0, 0, 0, 1_000);
    assertEquals(1_000, clock.currentTimeMillis());
    base[0] += 400;
    assertEquals(1_600, clock.currentTimeMillis());
    base[0] += 2_000;
    assertEquals(4_400, clock.currentTimeMillis());

    clock.onTimeReceived(0, 0, 0, -1_000);
    base[0] += 1_000;
    assertEquals(4_900, clock.currentTimeMillis());
    base[0] += 10_000;
    assertEquals(13_400, clock.currentTimeMillis());
  }
}
