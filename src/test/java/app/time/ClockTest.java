/*
 * Drives a Clock from ClockFactory against a local SntpResponder that starts one HOUR ahead. The
 * tests toggle the auto_time settings, enable and disable the clock, and send broadcasts to see
 * when it follows network time and when it falls back to system time. Settings changes and
 * broadcasts are delivered on the main looper, so both helpers idle it. awaitOffset then polls
 * until clock and system time differ by the expected amount within 100 ms. tearDown closes the
 * clock before the server.
 */
package app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import clock.Clock;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sntp.NtpExchange;
import timeserver.SntpResponder;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
  private static final long HOUR = 3_600_000L;
  private final Application app = RuntimeEnvironment.getApplication();
  private SntpResponder server;
  private Clock clock;

  @Before
  public void setUp() throws Exception {
    // Every test starts with the server one HOUR ahead; setOffsetMillis moves it later.
    server = new SntpResponder(0, HOUR);
  }

  @After
  public void tearDown() throws Exception {
    if (clock != null) clock.close();
    server.close();
  }

  /**
   * Both settings are written before the single notification on the auto_time URI. Idling the
   * looper delivers that notification before the method returns.
   */
  private void setAutoTime(int on) {
    Settings.Global.putInt(app.getContentResolver(), "auto_time", on);
    Settings.Global.putInt(app.getContentResolver(), "auto_time_zone", on);
    app.getContentResolver().notifyChange(Settings.Global.getUriFor("auto_time"), null);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void awaitOffset(long offset) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 3_000;
    // Example: with offset HOUR, a reading 3 600 050 ms ahead of system time is close enough and
    // ends the wait. After three seconds the assertEquals below reports the miss.
    while (Math.abs(clock.currentTimeMillis() - System.currentTimeMillis() - offset) > 100
        && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertEquals(offset, clock.currentTimeMillis() - System.currentTimeMillis(), 100);
  }

  @Test
  public void followsNetworkTimeWhileAutoTimeIsOffAndSystemTimeOtherwise() throws Exception {
    setAutoTime(0);
    // The clock is created with auto time off but not yet enabled, so it starts on system time.
    // Enabling it switches to the server's hour. Turning auto time on drops back to system time,
    // and so does disabling the clock.
    clock = ClockFactory.create(app, server.getServerName(), 1_000, 2);
    awaitOffset(0);
    clock.setEnabled(true);
    awaitOffset(HOUR);
    setAutoTime(1);
    awaitOffset(0);
    setAutoTime(0);
    awaitOffset(HOUR);
    clock.setEnabled(false);
    awaitOffset(0);
  }

  @Test
  public void invalidateSwitchesToNetworkTimeAndRefreshFetchesItAgain() throws Exception {
    setAutoTime(1);
    clock = ClockFactory.create(app, server.getServerName(), 1_000, 1);
    clock.setEnabled(true);
    awaitOffset(0);
    // invalidate alone switches to the network offset even though auto time is on; refresh then
    // fetches the server's new value of minus one hour.
    clock.invalidate();
    awaitOffset(HOUR);
    server.setOffsetMillis(-HOUR);
    clock.refresh();
    awaitOffset(-HOUR);
  }

  @Test
  public void aSystemTimeChangeMakesTheOffsetBeFetchedAgain() throws Exception {
    setAutoTime(0);
    clock = ClockFactory.create(app, server.getServerName(), 1_000, 1);
    clock.setEnabled(true);
    awaitOffset(HOUR);
    server.setOffsetMillis(3 * HOUR);
    // After ACTION_TIME_CHANGED the clock asks the server again and picks up its new three-hour
    // offset.
    app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
    awaitOffset(3 * HOUR);
  }

  @Test
  public void anUnreachableServerTimesOutWithoutAValue() throws Exception {
    // A bound socket that never answers, so requestOffset must give up with SocketTimeoutException
    // instead of returning an offset.
    try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      ThreadPoolExecutor executor =
          new ThreadPoolExecutor(0, 4, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue<>());
      NtpExchange exchange =
          new NtpExchange("127.0.0.1:" + silent.getLocalPort(), 100, 1, executor);
      assertThrows(SocketTimeoutException.class, exchange::requestOffset);
      executor.shutdown();
    }
  }
}
