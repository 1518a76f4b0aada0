/*
 * Drives the SDK's public entry object against the loopback backend that KettleTesting starts once
 * per JVM. Each job is checked through its callback or through the requests the backend records.
 * Callbacks fill an AtomicReference or a concurrent map, because their results arrive on other
 * threads or from posted main-thread work. until() spins the main looper until that holder is
 * filled. All tests share one SDK instance and one backend, so a test that changes the served
 * configuration or messages sets it back afterwards.
 */
package app.kettle;

import static app.kettle.KettleTesting.await;
import static app.kettle.KettleTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.kettle.core.DatabaseManager;
import app.kettle.core.EtlActivity;
import app.kettle.core.EtlLocation;

import com.brinelio.kettle.common.model.DemographicProfile;
import com.brinelio.kettle.common.model.KettleMessage;
import com.brinelio.kettle.core.api.KettlePublicApi;
import com.brinelio.kettle.core.api.KettleSdk;
import com.brinelio.kettle.core.db.KettleDatabase;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import kettleserver.KettleBackend;
import kotlin.Unit;
import logging.LogLevel;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data SDK's jobs through KettlePublicApi, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class KettlePublicApiTest {
  /**
   * A fixed epoch-millisecond instant: stored as the rows' time and used as the centre of the
   * queried range. The day key passed to getEtlInput must name the day it falls on.
   */
  private static final long DAY = 1700000000000L; // 2023-11-14, UTC
  private static KettleBackend server;
  /**
   * A singleton, so every test works on the same SDK state that the other test classes also see.
   */
  private final KettlePublicApi api = KettlePublicApi.INSTANCE;

  @BeforeClass
  public static void startServer() throws Exception {
    // Runs before any test, so the backend URL is already in the kettle.server property when the
    // SDK first contacts it.
    server = KettleTesting.start();
  }

  private static KettleDatabase db() {
    // The same database the SDK's jobs read from, so rows inserted here become their input.
    return DatabaseManager.Companion.get().getDatabase();
  }

  @Test
  public void etlInputAndActivityEventsOfARange() throws Exception {
    // Rows go straight into the DAOs, giving getEtlInput exactly one location and one activity at
    // DAY.
    db().etlLocationDao().insert(new EtlLocation(59.91, 10.75, 5f, null, 1f, DAY));
    db().etlActivityDao().insert(new EtlActivity(7, DAY, DAY + 60000, DAY, 12f));
    AtomicReference<String> input = new AtomicReference<>();
    // The callback returns Unit.INSTANCE because it implements a Kotlin function type from Java.
    api.getEtlInput("2023-11-14", false, json -> { input.set(json); return Unit.INSTANCE; });
    assertTrue(until(() -> input.get() != null));
    JSONObject verify = new JSONObject(input.get());
    assertEquals(KettleSdk.getInstance().getInstallationId(), verify.getString("appInstallationId"));
    // The single location row is counted under its day key in locationDays.
    assertEquals(1, verify.getJSONObject("locationDays").getInt("2023-11-14"));
    assertEquals(1, verify.getJSONArray("activities").length());

    AtomicReference<Boolean> stored = new AtomicReference<>();
    // The range DAY - 1 to DAY + 120000 encloses the activity that runs from DAY to DAY + 60000. A
    // true result is then backed by a locations request whose body carries the stored latitude.
    api.getActivityEvents(DAY - 1, DAY + 120000, ok -> { stored.set(ok); return Unit.INSTANCE; });
    assertTrue(until(() -> stored.get() != null));
    assertTrue(stored.get());
    assertNotNull(await("/locations/nogk", "59.91"));
  }

  @Test
  public void looksUpGender() throws Exception {
    // The backend answers 2 for both "Anna" and "Anna Lee" and an error body for "Kim". "Qwzx" is
    // never set.
    server.setGender("Anna", 2);
    server.setGender("Anna Lee", 2);
    server.setGender("Kim", "{\"error\":\"busy\"}");
    Map<String, DemographicProfile.Gender> found = new ConcurrentHashMap<>();
    // The four lookups run concurrently, hence the ConcurrentHashMap. Each lambda captures its own
    // name as the key.
    for (String name : new String[] {"Anna", "Qwzx", "Anna Lee", "Kim"}) {
      api.getGender(name, g -> { found.put(name, g); return Unit.INSTANCE; });
    }
    assertTrue(until(() -> found.size() == 4));
    assertEquals(DemographicProfile.Gender.FEMALE, found.get("Anna"));
    // Both an unknown name and an error reply end as UNKNOWN rather than leaving the callback
    // unanswered.
    assertEquals(DemographicProfile.Gender.UNKNOWN, found.get("Qwzx"));
    assertEquals(DemographicProfile.Gender.FEMALE, found.get("Anna Lee"));
    assertEquals(DemographicProfile.Gender.UNKNOWN, found.get("Kim"));
  }

  @Test
  public void retrievesRemoteMessages() throws Exception {
    String messages = "[{\"messageId\":\"m1\",\"title\":\"Hello\",\"created\":5}]";
    server.setMessages(messages);
    AtomicReference<List<KettleMessage>> list = new AtomicReference<>();
    AtomicReference<String> text = new AtomicReference<>();
    api.retrieveRemoteMessages(m -> { list.set(m); return Unit.INSTANCE; });
    api.retrieveRemoteMessagesStringified(s -> { text.set(s); return Unit.INSTANCE; });
    assertTrue(until(() -> list.get() != null && text.get() != null));
    assertEquals("Hello", list.get().get(0).getTitle());
    // The stringified variant hands back the served text unchanged, character for character.
    assertEquals(messages, text.get());
    // Resets the served messages so later tests see an empty list.
    server.setMessages("[]");
  }

  @Test
  public void sendsDemographicProfileAndMetrics() throws Exception {
    api.sendDemographicProfile(new DemographicProfile(1990, DemographicProfile.Gender.MALE));
    // The birth year is kept locally under PIN_B_YR as soon as the call returns, with no wait
    // needed.
    assertEquals(1990, KettleSdk.getInstance().getPrefs().getInt("PIN_B_YR", 0));
    // The profile is sent with PUT, with MALE encoded as gender 1.
    assertEquals("PUT", await("/events/demographicprofiles", "\"gender\":1").method);
    api.addMetricEvent("SCREEN", new JSONObject().put("name", "home"));
    assertNotNull(await("/events/metrics", "\"home\""));
  }

  @Test
  public void silentPushFetchesConfigurationWithTermsUrl() throws Exception {
    // Only the kettleRequest key with a true value counts: "1" and a missing key are not silent.
    assertTrue(api.isSilentNotification(Collections.singletonMap("kettleRequest", "TRUE")));
    assertFalse(api.isSilentNotification(Collections.singletonMap("kettleRequest", "1")));
    assertFalse(api.isSilentNotification(Collections.<String, String>emptyMap()));
    server.setConfiguration("{\"privacyConfig\":{\"termsUrl\":\"https://terms.test/t\"}}");
    try {
      // A silent push makes the SDK fetch its configuration. privacyConfig.termsUrl from that
      // configuration becomes getPrivacyTermsUrl's answer.
      api.handleMessage(Collections.singletonMap("kettleRequest", "true"));
      assertTrue(until(() -> "https://terms.test/t".equals(api.getPrivacyTermsUrl())));
    } finally {
      // Restores the empty configuration even when the wait fails, so later fetches don't pick up
      // the terms URL.
      server.setConfiguration("{}");
    }
  }

  @Test
  public void logLevelAndDeviceStore() {
    // Every level, EMPTY included, reads back exactly as it was set.
    for (LogLevel level : new LogLevel[] {LogLevel.TRACE, LogLevel.VERBOSE, LogLevel.WARNING, LogLevel.EMPTY, LogLevel.INFO}) {
      api.setLogLevel(level);
      assertEquals(level, api.getLogLevel());
    }
    // The store's context is the very application object, checked by identity.
    assertSame(RuntimeEnvironment.getApplication(), api.getStore().getContext());
  }
}
