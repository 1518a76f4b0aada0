/*
 * Checks the rules the SDK's collection and upload code keeps, mostly by calling core helpers
 * directly. These cover duplicate filtering of scan results, the advertisement scan filter,
 * per-minor beacon configuration, schedule windows and time formats, and coordinate redaction in
 * outgoing DTOs. The last two tests use the shared SDK instance and loopback backend: one covers
 * re-registration after a 511 reply, the other refusal to start or fetch without an API key. To
 * hold or release the in-flight registration flag, they reach a private KettleSdk field by
 * reflection.
 */
package app.kettle;

import static app.kettle.KettleTesting.await;
import static app.kettle.KettleTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import app.config.KettleConfig;
import app.kettle.core.ActivityEvent;
import app.kettle.core.BeaconEvent;
import app.kettle.core.BleScanHelperKt;
import app.kettle.core.BleScanResult;
import app.kettle.core.ConfigManager;
import app.kettle.core.DuplicateFilter;
import app.kettle.core.Endpoint;
import app.kettle.core.JsonHelper;
import app.kettle.core.LocationEvent;
import app.kettle.core.NetworkRequests;
import app.kettle.core.TimeUtils;

import com.brinelio.kettle.core.api.KettlePublicApi;
import com.brinelio.kettle.core.api.KettleSdk;
import com.brinelio.kettle.core.model.config.BeaconConfiguration;
import com.brinelio.kettle.core.model.dto.ActivityEventDto;
import com.brinelio.kettle.core.model.dto.BeaconLiveDto;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import kettleserver.KettleBackend;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the data SDK's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class KettleRulesTest {
  private static KettleBackend server;

  @BeforeClass
  public static void startServer() throws Exception {
    server = KettleTesting.start();
  }

  /**
   * Builds a scan result with fixed -60 and 1000L arguments, so only the device address and the
   * raw record bytes vary between calls.
   */
  static BleScanResult scan(String mac, byte[] record) {
    return new BleScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), -60, 1000L,
        ScanRecord.parseFromBytes(record));
  }

  @Test
  public void duplicateFilterDropsRepeatsAndKeepsCountingWhenFull() {
    DuplicateFilter filter = new DuplicateFilter();
    BleScanResult a = scan("00:11:22:33:44:55", new byte[] {2, 1, 6});
    // isDuplicate tracks results by device: the same result seen again is a duplicate, while
    // another address is not.
    assertFalse(filter.isDuplicate(a));
    assertTrue(filter.isDuplicate(a));
    assertFalse(filter.isDuplicate(scan("00:11:22:33:44:56", new byte[] {2, 1, 6})));
    // isUniquePacket keeps its own record, separate from isDuplicate's, so the result already
    // passed to isDuplicate still counts as unique here the first time.
    assertTrue(filter.isUniquePacket(a));
    assertFalse(filter.isUniquePacket(a));
    // Feeds 999 further packets from one device. Each differs in its last two bytes (i and i >>
    // 8), so all are distinct and fill whatever the filter holds.
    for (int i = 1; i < 1000; i++) {
      filter.isUniquePacket(scan("00:11:22:33:44:55", new byte[] {3, (byte) 0xFF, (byte) i, (byte) (i >> 8)}));
    }
    // Once full, the filter still admits a new device's packet and still remembers the first
    // packet as seen.
    assertTrue(filter.isUniquePacket(scan("00:11:22:33:44:57", new byte[] {2, 1, 6})));
    assertFalse(filter.isUniquePacket(a));
    // clearSeen forgets every packet, so the first one is unique again.
    filter.clearSeen();
    assertTrue(filter.isUniquePacket(a));
  }

  /** An iBeacon advertisement (Apple's manufacturer data) of uuid and major 0x0300. */
  static ScanResult iBeacon(UUID uuid) {
    // 27 bytes in all: six leading bytes, the UUID's 16 bytes written big-endian from its two
    // halves, then five trailing bytes.
    ByteBuffer record = ByteBuffer.allocate(27).put(new byte[] {26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
        .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).put(new byte[] {3, 0, 0, 1, -59});
    // Android's ScanResult with -60 and timestamp 0. The address plays no part in the filter
    // match.
    return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
        ScanRecord.parseFromBytes(record.array()), -60, 0L);
  }

  @Test
  public void iBeaconScanFilterComparesWholeFields() {
    UUID uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
    assertTrue(BleScanHelperKt.addIBeaconFilter(new ScanFilter.Builder(), uuid, 0x0300, 1).matches(iBeacon(uuid)));
    // With major and minor left null, the UUID is still compared in full, so a UUID that differs
    // only in its last digit fails.
    assertFalse(BleScanHelperKt.addIBeaconFilter(new ScanFilter.Builder(), uuid, null, null)
        .matches(iBeacon(UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893f"))));
    // A major of 0x0100 does not match the advertised 0x0300.
    assertFalse(BleScanHelperKt.addIBeaconFilter(new ScanFilter.Builder(), uuid, 0x0100, null).matches(iBeacon(uuid)));
  }

  @Test
  public void beaconConfigurationFilterAndOverrides() {
    // Decoded through JsonHelper from JSON with two hardware filters (minors 5 and 6) and an
    // override keyed "12".
    BeaconConfiguration config = JsonHelper.INSTANCE.decode(BeaconConfiguration.Companion.serializer(),
        "{\"hardwareFilters\":[{\"minor\":5},{\"minor\":6}],\"overrides\":{\"12\":{\"scanLocation\":true,\"sendLive\":true}}}");
    // With filters present, 5 passes but 6 and null do not. The default configuration, which has
    // no filters, accepts 6.
    assertTrue(config.isMinorValid(5));
    assertFalse(config.isMinorValid(6));
    assertFalse(config.isMinorValid(null));
    // Override flags apply to the minor named by their key. 13 has no override, so sendLive is
    // false.
    assertTrue(config.shouldSendLive(12));
    assertTrue(config.shouldScanLocation(12));
    assertFalse(config.shouldSendLive(13));
    assertTrue(new BeaconConfiguration().isMinorValid(6));
  }

  @Test
  public void scheduleWindowsAndTimeFormats() {
    // A window whose start is later than its end wraps past midnight: 23:30 and 05:00 fall inside,
    // noon does not.
    assertTrue(TimeUtils.INSTANCE.isTimeBetween("22:00:00", "06:00:00", "23:30:00"));
    assertTrue(TimeUtils.INSTANCE.isTimeBetween("22:00:00", "06:00:00", "05:00:00"));
    assertFalse(TimeUtils.INSTANCE.isTimeBetween("22:00:00", "06:00:00", "12:00:00"));
    assertTrue(TimeUtils.INSTANCE.isTimeBetween("09:00:00", "17:00:00", "12:00:00"));
    assertFalse(TimeUtils.INSTANCE.isTimeBetween("09:00:00", "17:00:00", "18:00:00"));
    // A time not in HH:mm:ss form, such as "9:00", yields false instead of an exception.
    assertFalse(TimeUtils.INSTANCE.isTimeBetween("9:00", "17:00:00", "12:00:00"));
    // 123 ms comes out as a seven-digit fraction, .1230000, followed by Z.
    assertEquals("1970-01-01T00:00:00.1230000Z", TimeUtils.INSTANCE.formatUtc(new Date(123)));
    // 24:00:00 is not a valid time of day, so no occurrence is returned.
    assertNull(TimeUtils.INSTANCE.nextOccurrence("24:00:00"));
    Calendar next = TimeUtils.INSTANCE.nextOccurrence("03:04:05");
    long ahead = next.getTimeInMillis() - System.currentTimeMillis();
    // The next occurrence lies after now and at most a day ahead. Its minute field is the 04 that
    // was asked for.
    assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000L);
    assertEquals(4, next.get(Calendar.MINUTE));
  }

  @Test
  public void productionSendsNoRawCoordinatesUnlessAskedInFull() {
    // The redaction checks below only hold in production mode, so that mode is asserted first.
    assertTrue(KettleSdk.getInstance().isProductionMode());
    // An event whose first coordinate pair is 0.0, 0.0. The DTO keeps no end latitude and reports
    // air distance 0 even though an end position is given.
    ActivityEventDto noStart = ActivityEventDto.Companion.from(new ActivityEvent(7, 1000L, 61000L, 0.0, 0.0, 59.91, 10.75,
        800, 0, 800, 61000L, 3, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
    assertNull(noStart.getEndLatitude());
    assertEquals(0, noStart.getAirDistance());
    BeaconEvent beacon = new BeaconEvent("uuid", 1, 2, "00:11:22:33:44:55", -60, 1000L, null,
        new LocationEvent(59.91, 10.75, 5f, null, 1000L, 1, "fused", 0f));
    // With full set to true the live beacon DTO keeps the raw latitude. With false the latitude is
    // null.
    assertEquals(59.91, BeaconLiveDto.Companion.from(beacon, true).getLocation().getLatitude(), 0);
    assertNull(BeaconLiveDto.Companion.from(beacon, false).getLocation().getLatitude());
  }

  @Test
  public void unregisteredDeviceRegistersAndSendsAgain() throws Exception {
    // The start's own registration is over (a second one is not sent while one is in flight), and so
    // are its two installation reports (after the configuration and after registering), which
    // would otherwise meet 511 below and register in parallel.
    java.lang.reflect.Field offloading = KettleSdk.class.getDeclaredField("privacyOffloading");
    // privacyOffloading is private, so reflection is the only way to read it and set it.
    offloading.setAccessible(true);
    String device = KettleSdk.getInstance().getInstallationId();
    assertTrue(until(() -> KettleSdk.getInstance().getPrefs().getBoolean("PRST", false)
        && !offloading.getBoolean(KettleSdk.getInstance())
        && server.requests("/events/installations").stream().filter(r -> device.equals(r.deviceId)).count() >= 2));
    // While a registration is in flight, a send that meets 511 fails rather than never ending.
    AtomicReference<Integer> blocked = new AtomicReference<>();
    // Marks a registration as in flight, so the 511 reply below cannot start another one.
    offloading.setBoolean(KettleSdk.getInstance(), true);
    // From here on the backend answers 511 until the finally block turns this off.
    server.setRegistrationRequired(true);
    try {
      // blocked is read as soon as sendPost returns, with no wait. The failure callback, with code
      // c, must therefore already have run.
      NetworkRequests.INSTANCE.sendPost(Endpoint.CUSTOM_EVENT.getUrl(), "{\"type\":\"blocked\"}",
          app.kettle.core.HttpMethod.POST, false, (s, c, u) -> { blocked.set(c); return kotlin.Unit.INSTANCE; }, () -> kotlin.Unit.INSTANCE);
      // Releases the flag before the second send, so that its 511 can trigger a registration.
      offloading.setBoolean(KettleSdk.getInstance(), false);
      assertEquals(Integer.valueOf(511), blocked.get());
      // This send meets 511, registers, and resends. Both the custom event carrying "Privacy" and
      // the resent after511 body must reach the backend.
      NetworkRequests.INSTANCE.sendPost(Endpoint.CUSTOM_EVENT.getUrl(), "{\"type\":\"after511\"}",
          app.kettle.core.HttpMethod.POST, false, (s, c, u) -> kotlin.Unit.INSTANCE, () -> kotlin.Unit.INSTANCE);
      assertNotNull(await("/events/custom", "\"Privacy\""));
      assertNotNull(await("/events/custom", "after511"));
    } finally {
      // Turned off even if an assertion fails, since the backend is shared with the classes that
      // run afterwards.
      server.setRegistrationRequired(false);
    }
  }

  @Test
  public void noApiKeyStopsStartAndFetch() throws Exception {
    try {
      // KettleConfig(null) carries no key. fail() makes sure initialize threw rather than
      // returned.
      KettlePublicApi.INSTANCE.initialize(new KettleConfig(null), RuntimeEnvironment.getApplication());
      fail();
    } catch (RuntimeException expected) {
      assertTrue(expected.getMessage().startsWith("API key for production not found"));
    }
    // commit() writes synchronously, so the stored key is gone before the fetch starts.
    KettleSdk.getInstance().getPrefs().edit().remove("API_KEY").commit();
    AtomicReference<Object> fetched = new AtomicReference<>();
    // fetchConfiguration is a suspend function. Java calls it by passing the Continuation
    // explicitly, with EmptyCoroutineContext, and resumeWith receives the outcome.
    ConfigManager.Companion.get().fetchConfiguration(new Continuation<Boolean>() {
      @Override public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
      @Override public void resumeWith(Object result) { fetched.set(result); }
    }, true, false);
    // The outcome is read straight after the call: the fetch with no key must already have handed
    // Boolean false to resumeWith.
    assertEquals(false, fetched.get());
  }
}
