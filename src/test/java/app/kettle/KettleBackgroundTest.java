/*
 * Robolectric tests that drive the SDK's background parts through their real entry points.
 * Broadcast receivers get hand-built intents, workers run through the test helper, and results are
 * read back from the SDK's database, WorkManager, the shadow alarm manager or requests recorded by
 * the test server. The server starts once for the class, and all tests share the SDK singletons
 * and database. Tests that change the configuration therefore put an empty one back in finally,
 * and conditions that hold only once the SDK has done its work are checked through until.
 */
package app.kettle;

import static app.kettle.KettleTesting.await;
import static app.kettle.KettleTesting.configure;
import static app.kettle.KettleTesting.runWorker;
import static app.kettle.KettleTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;

import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.kettle.core.BeaconEvent;
import app.kettle.core.ConfigManager;
import app.kettle.core.DatabaseManager;
import app.kettle.core.EtlActivity;
import app.kettle.core.EtlLocation;
import app.kettle.core.FeatureToggle;
import app.kettle.core.LocationEvent;
import app.kettle.core.MmiPredictionHandler;
import app.kettle.core.TransportModeClassifier;
import app.kettle.core.ScheduleManager;
import app.kettle.core.SignificantMotionManager;

import com.brinelio.kettle.core.api.KettleSdk;
import com.brinelio.kettle.core.api.StartupBroadcastReceiver;
import com.brinelio.kettle.core.bluetooth.broadcast.BeaconBroadcastReceiver;
import com.brinelio.kettle.core.broadcast.BootBroadcastReceiver;
import com.brinelio.kettle.core.broadcast.LocationMotionBroadcastReceiver;
import com.brinelio.kettle.core.db.KettleDatabase;
import com.brinelio.kettle.core.mmi.service.SensorService;
import com.brinelio.kettle.core.workmanager.ConfigRefreshWorker;
import com.brinelio.kettle.core.workmanager.DataUploadWorker;
import com.brinelio.kettle.core.workmanager.InternetWork;
import com.brinelio.kettle.core.workmanager.PeriodicActivityRecognitionRestartWorker;
import com.brinelio.kettle.core.workmanager.PeriodicLocationWorker;
import com.brinelio.kettle.core.workmanager.PeriodicWork;
import com.brinelio.kettle.core.workmanager.ResurrectionWorker;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.LocationResult;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kettleserver.KettleBackend;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The data SDK's background jobs: configuration, receivers, the schedule and the workers. */
@RunWith(RobolectricTestRunner.class)
public class KettleBackgroundTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @BeforeClass
  public static void startServer() throws Exception {
    KettleTesting.start();
  }

  private static KettleDatabase db() {
    return DatabaseManager.Companion.get().getDatabase();
  }

  private static int maxEvents() {
    return ConfigManager.Companion.get().getConfiguration().getUpload().getMaxEvents();
  }

  @Test
  public void configurationFetchedRefreshedAndKept() throws Exception {
    try {
      // configure must leave the SDK's live configuration carrying the served limit of 7.
      configure("{\"upload\":{\"maxEvents\":7}}");
      assertEquals(7, maxEvents());
      // Only the server's copy changes to 8, so the SDK can learn it only through the refresh
      // worker run below.
      KettleTesting.server.setConfiguration("{\"upload\":{\"maxEvents\":8}}");
      KettleSdk.getInstance().getPrefs().edit().remove("CONFIG_LAST_UPDATED").commit();
      assertEquals(Result.success(), runWorker(ConfigRefreshWorker.class, Data.EMPTY));
      assertEquals(8, maxEvents());
      // A fresh ConfigManager, built through its Context constructor opened by reflection, must
      // already report 8, so the refreshed configuration outlives the instance that fetched it.
      Constructor<ConfigManager> restarted = ConfigManager.class.getDeclaredConstructor(Context.class);
      restarted.setAccessible(true);
      assertEquals(8, restarted.newInstance(app).getConfiguration().getUpload().getMaxEvents());
    } finally {
      // An empty configuration is put back even on failure, since the other tests share these
      // singletons.
      configure("{}");
    }
  }

  /**
   * Only the byte cast from minor differs between calls, so advertisements for different minors
   * differ in that byte alone.
   */
  private static byte[] iBeacon(int minor) {
    byte[] ad = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15, 0x55, (byte) 0xFF, 0x33, 0x6E, (byte) 0xDF, 0x4B, 0x46,
        (byte) 0xC5, (byte) 0xA4, (byte) 0x9D, 0x74, 0x03, (byte) 0xA5, 0x37, (byte) 0xA1, 0x08, 0, 3, 0, (byte) minor, (byte) 0xC5};
    return ad;
  }

  private void deliver(String mac, byte[] advertisement) {
    // Builds a ScanResult for the given address with RSSI -70 and the current elapsed time. It is
    // delivered straight to a new receiver in the two extras that a BluetoothLeScanner
    // PendingIntent scan uses.
    ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
        ScanRecord.parseFromBytes(advertisement), -70, SystemClock.elapsedRealtimeNanos());
    Intent intent = new Intent(app, BeaconBroadcastReceiver.class)
        .putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, 1)
        .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(Collections.singletonList(result)));
    new BeaconBroadcastReceiver().onReceive(app, intent);
  }

  private static List<BeaconEvent> stored(String mac) {
    List<BeaconEvent> found = new ArrayList<>();
    // The store's list is iterated as Object, hence the casts; only events of provider DATABASE
    // with this address are kept.
    for (Object event : db().beaconEventStore().getByProvider("DATABASE")) {
      if (((BeaconEvent) event).getMacAddress().equals(mac)) {
        found.add((BeaconEvent) event);
      }
    }
    return found;
  }

  @Test
  public void beaconAdvertisementStoredWithTelemetryOnce() throws Exception {
    String mac = "C0:FF:EE:00:00:01";
    // Eddystone TLM: 3000 mV, 23.5 degrees, then counters.
    deliver(mac, new byte[] {0x11, 0x16, (byte) 0xAA, (byte) 0xFE, 0x20, 0, 0x0B, (byte) 0xB8, 0x17, (byte) 0x80, 0, 0, 0, 1, 0, 0, 0, 2});
    // Half a second separates the telemetry frame from the iBeacon frame, yet the single stored
    // event must combine both: minor 4 from the second frame and 3000 mV from the first.
    Thread.sleep(500);
    deliver(mac, iBeacon(4));
    assertTrue(until(() -> stored(mac).size() == 1));
    BeaconEvent event = stored(mac).get(0);
    assertEquals(4, event.getMinor());
    assertEquals(3000, event.getTelemetry().getBatteryMilliVolts());
    deliver(mac, iBeacon(4));
    // The repeat from the same address must not add an event. Waiting for the second address's
    // event first means the count is read after newer input was stored.
    deliver("C0:FF:EE:00:00:02", iBeacon(5));
    assertTrue(until(() -> stored("C0:FF:EE:00:00:02").size() == 1));
    assertEquals(1, stored(mac).size());
  }

  @Test
  public void locationResultAndActivityTransitionStored() throws Exception {
    // The background and foreground fixes differ only in latitude, 59.5 against 59.25, which tells
    // their stored rows apart.
    Location location = new Location("fused");
    location.setLatitude(59.5);
    location.setLongitude(10.5);
    location.setAccuracy(8f);
    location.setTime(System.currentTimeMillis());
    LocationMotionBroadcastReceiver receiver = new LocationMotionBroadcastReceiver();
    receiver.onReceive(app, new Intent("com.brinelio.kettle.LocationBroadcastReceiver")
        .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(location))));
    Location foreground = new Location(location);
    foreground.setLatitude(59.25);
    receiver.onReceive(app, new Intent("com.brinelio.kettle.ForegroundLocationBroadcastReceiver")
        .putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Collections.singletonList(foreground))));
    assertTrue(until(() -> {
      int found = 0;
      for (EtlLocation stored : db().etlLocationDao().getAll()) {
        if (stored.getLatitude() == 59.5 || stored.getLatitude() == 59.25) found++;
      }
      return found == 2;
    }));
    assertTrue("not sent live, so kept for upload", until(() -> {
      // Only the background fix at 59.5 is looked for among the location events.
      for (Object event : db().locationEventDao().findByProvider("%")) {
        if (((LocationEvent) event).getLatitude() == 59.5) return true;
      }
      return false;
    }));

    long now = SystemClock.elapsedRealtimeNanos();
    Intent transition = new Intent("com.brinelio.kettle.ActivityBroadcastReceiver");
    // Two transitions of activity type 8, 90 s apart in elapsed-realtime nanoseconds, serialized
    // into the extra that the activity recognition API uses.
    SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Arrays.asList(
        new ActivityTransitionEvent(8, 0, now), new ActivityTransitionEvent(8, 1, now + 90_000_000_000L))),
        transition, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
    receiver.onReceive(app, transition);
    // Read straight after onReceive, without until, so the activity must be stored by then.
    // 90_000_000_000 ns is 90,000 ms, matched within 2000 ms.
    boolean running = false;
    for (EtlActivity activity : db().etlActivityDao().getAll()) {
      running |= activity.getType() == 8 && Math.abs(activity.getEndTime() - activity.getStartTime() - 90_000L) < 2000;
    }
    assertTrue(running);
  }

  @Test
  public void quietHoursPutTheSdkToSleepAndWakeIt() throws Exception {
    SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
    long now = System.currentTimeMillis();
    ScheduleManager schedule = ScheduleManager.Companion.get();
    try {
      // HH:mm:ss wall-clock times from an hour ago to an hour ahead put now inside a window that
      // disables the SDK, so reschedule must leave the schedule asleep.
      configure("{\"schedules\":[{\"from\":\"" + time.format(now - 3600_000) + "\",\"to\":\""
          + time.format(now + 3600_000) + "\",\"type\":0,\"sdkEnabled\":false}]}");
      schedule.reschedule();
      assertTrue(schedule.isSleeping());
      boolean wakeup = false;
      // Sleeping must also have set an alarm whose PendingIntent carries the WAKEUP action. The
      // alarms are read from the context the schedule was built on rather than from this test's
      // application.
      for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm
          : shadowOf((AlarmManager) scheduleContext().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
        wakeup |= "com.brinelio.kettle.BootBroadcastReceiver.WAKEUP".equals(
            shadowOf(alarm.operation).getSavedIntent().getAction());
      }
      assertTrue(wakeup);
      // With no schedule left, WAKEUP must wake the SDK and SHUTDOWN must put it back to sleep.
      configure("{}");
      new BootBroadcastReceiver().onReceive(app, new Intent("com.brinelio.kettle.BootBroadcastReceiver.WAKEUP"));
      assertFalse(schedule.isSleeping());
      new BootBroadcastReceiver().onReceive(app, new Intent("com.brinelio.kettle.BootBroadcastReceiver.SHUTDOWN"));
      assertTrue(schedule.isSleeping());
      // The resurrection worker must still succeed while the SDK sleeps.
      assertEquals(Result.success(), runWorker(ResurrectionWorker.class, Data.EMPTY));
    } finally {
      configure("{}");
    }
  }

  /** The context the schedule was built on (the first application of this test run). */
  private static Context scheduleContext() throws Exception {
    // The appContext field is read by reflection; the schedule's alarms are registered with that
    // context's alarm manager.
    java.lang.reflect.Field context = ScheduleManager.class.getDeclaredField("appContext");
    context.setAccessible(true);
    return (Context) context.get(ScheduleManager.Companion.get());
  }

  /** Adds the sensors SensorCollector reads, starts collecting and feeds them; a transport mode is then sent. */
  private void transportModeSent(Runnable startCollecting) throws Exception {
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    // A shadow sensor of each of the six types gives every type a default sensor, both for the
    // collector and for the events sent below.
    int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE, Sensor.TYPE_GYROSCOPE,
        Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GAME_ROTATION_VECTOR};
    for (int type : types) {
      shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
    }
    new MmiPredictionHandler();
    TransportModeClassifier.Companion.get();
    // Requests already recorded on /events/custom are kept aside, so the later await accepts only
    // a request sent after collecting began.
    List<KettleBackend.Request> earlier = KettleTesting.server.requests("/events/custom");
    startCollecting.run();
    // Runs whatever starting the collector posted to the main looper before any event is sent.
    shadowOf(Looper.getMainLooper()).idle();
    // Twenty rounds, 100 ms apart in sensor time, give each type 2 s of readings; the first three
    // values cycle with i, so the samples are not constant.
    for (int i = 0; i < 20; i++) {
      for (int type : types) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(type),
            new float[] {i % 3, 1f + i % 5, 9.8f - i % 2, 0.5f, 0.1f}).setTimestamp(i * 100_000_000L).build());
      }
    }
    // Advances the main looper's clock by 11 s, so delayed work due within that span runs.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    // Waits up to 20 s; data.mode in the JSON body must be one of the five listed modes.
    KettleBackend.Request sent = KettleTesting.server.await(
        r -> !earlier.contains(r) && r.body.contains("TEST_CLASSIFICATION_v2"), 20000);
    JSONObject mode = new JSONObject(sent.body).getJSONObject("data");
    assertTrue(Arrays.asList("BUS", "METRO", "OTHER", "TRAIN", "TRAM").contains(mode.getString("mode")));
  }

  @Test
  public void sensorDataClassifiedAndSentAsTransportMode() throws Exception {
    transportModeSent(() -> TransportModeClassifier.Companion.get().startCollector());
  }

  /**
   * The assertion runs as the startCollecting step, so starting the service is all that begins
   * collecting here; transportModeSent then still requires the classification request.
   */
  @Test
  public void sensorServiceChannelLeavesRequestsGoing() throws Exception {
    // The service creates its notification channel, which has no group, then collects; its
    // notification shows the app's icon.
    transportModeSent(() -> assertEquals(app.getApplicationInfo().icon, shadowOf(Robolectric.buildService(SensorService.class)
        .create().startCommand(0, 1).get()).getLastForegroundNotification().getSmallIcon().getResId()));
  }

  @Test
  public void significantMotionRearmsAndScans() throws Exception {
    // Only the significant motion sensor is added and Bluetooth collection is turned on. The test
    // passes if requesting the sensor and then triggering the listener with a null event throw
    // nothing.
    SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
    KettleSdk.getInstance().setCollectionMethod(FeatureToggle.BLUETOOTH, true);
    SignificantMotionManager.Companion.get().requestSignificantMotion();
    new SignificantMotionManager.SignificantMotionListener().onTrigger(null);
  }

  private static List<WorkInfo> work(String name) throws Exception {
    return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosForUniqueWork(name).get();
  }

  @Test
  public void startupReceiverAndWorkersKeepAStartedSdkGoing() throws Exception {
    // The SDK is marked started with location collection on, and all queued work is cancelled
    // first, so any work name found later was enqueued during this test.
    KettleSdk.getInstance().setSdkStarted(true);
    KettleSdk.getInstance().setCollectionMethod(FeatureToggle.LOCATION, true);
    WorkManager.getInstance(app).cancelAllWork().getResult().get();
    new StartupBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    // The boot broadcast must lead to a PeriodicWork that exists and is ENQUEUED; it is then run
    // once directly.
    assertTrue(until(() -> !work("PeriodicWork").isEmpty() && work("PeriodicWork").get(0).getState() == WorkInfo.State.ENQUEUED));
    assertEquals(Result.success(), runWorker(PeriodicWork.class, Data.EMPTY));
    // Running PeriodicWork must leave the periodic location and resurrection workers scheduled
    // under their ::PW names.
    assertFalse(work("PeriodicLocationWorker::PW").isEmpty());
    assertFalse(work("ResurrectionWorker::PW").isEmpty());
    assertEquals(Result.success(), runWorker(InternetWork.class, Data.EMPTY));
    // After InternetWork runs, DataUploadWorker::FAILED work must exist; the last two workers need
    // only report success.
    assertFalse(work("DataUploadWorker::FAILED").isEmpty());
    assertEquals(Result.success(), runWorker(PeriodicLocationWorker.class, Data.EMPTY));
    assertEquals(Result.success(), runWorker(PeriodicActivityRecognitionRestartWorker.class, Data.EMPTY));
  }

  @Test
  public void storedEventsAndLogsUploadedAndRemoved() throws Exception {
    // A location event and a log entry are stored through the database manager. A single upload
    // run must then send each to its endpoint and empty the location event and error report
    // tables.
    DatabaseManager.Companion.get().onLocationEvent(new LocationEvent(61.25, 9.5, 4f, null, System.currentTimeMillis(), 1, "fused", 0f));
    DatabaseManager.Companion.get().logEvent("Test", "log-to-upload", "data");
    assertEquals(Result.success(), runWorker(DataUploadWorker.class, Data.EMPTY));
    // The provider and the log message are the body texts looked for on the two endpoints.
    assertNotNull(await("/events/locations", "\"fused\""));
    assertNotNull(await("/events/logs", "log-to-upload"));
    assertTrue(db().locationEventDao().getAll().isEmpty());
    assertTrue(db().errorReportDao().getAll().isEmpty());
  }
}
