/*
 * Calls the LormeTec native module through ReactHost, as JavaScript would. Arguments go in as a
 * JSON array, and the reply is a text form of the outcome: "done", or "resolved " followed by the
 * value's JSON. Each test gets a fresh host on the Robolectric application, but the SDK, its
 * database and the loopback backend are shared across classes. A test that sets a failing status
 * therefore restores it in finally.
 */
package app.nativeside;

import static app.kettle.KettleTesting.await;
import static app.kettle.KettleTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.Uri;
import android.util.Base64;

import androidx.work.Data;
import androidx.work.ListenableWorker;

import app.kettle.KettleTesting;
import app.kettle.core.DatabaseManager;
import app.kettle.core.FailedCustomEventDao;
import app.kettle.core.FailedCustomEventUpload;

import com.brinelio.kettle.core.api.KettleSdk;
import com.brinelio.kettle.core.workmanager.DataUploadWorker;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kettleserver.KettleBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The data SDK's jobs as JavaScript calls them, through the LormeTec module the app lists. */
@RunWith(RobolectricTestRunner.class)
public class LormeTecTest {
  private static KettleBackend server;
  private ReactHost host;

  @BeforeClass
  public static void startServer() throws Exception {
    server = KettleTesting.start();
  }

  @Before
  public void setUp() {
    host = new ReactHost((MainApplication) RuntimeEnvironment.getApplication());
  }

  private String call(String method, String args) throws Exception {
    return host.call("LormeTec", method, new JSONArray(args));
  }

  @Test
  public void startsAndStopsProviders() throws Exception {
    // The identifier resolves to the installation id as a quoted JSON string.
    assertEquals("resolved \"" + KettleSdk.getInstance().getInstallationId() + "\"", call("getIdentifier", "[]"));
    assertEquals("resolved false", call("isStarted", "[]"));
    // The module's codes: 1 location, 2 motion, 3 bluetooth; 9 is no provider.
    assertEquals("done", call("start", "[[1, 2, 3, 9]]"));
    // Starting completes asynchronously, so isStarted is polled until it turns true.
    assertTrue(until(() -> call("isStarted", "[]").equals("resolved true")));
    // Code 9 is dropped, and the enabled list comes back in the module's own order, not the order
    // requested.
    assertEquals("resolved [1,3,2]", call("getEnabledModules", "[]"));
    // Starting reports a metric with action 1, and stopping one with action 0.
    assertNotNull(await("/events/metrics", "\"action\":1"));
    call("stop", "[[2, 3, 1]]");
    // Unlike start, stop shows at once, with no polling.
    assertEquals("resolved false", call("isStarted", "[]"));
    assertEquals("resolved []", call("getEnabledModules", "[]"));
    assertNotNull(await("/events/metrics", "\"action\":0"));
  }

  @Test
  public void asksTheActivityInFrontForBluetoothScanning() throws Exception {
    assertEquals("done", call("requestBluetoothPermission", "[]"));
    assertEquals(Manifest.permission.BLUETOOTH_SCAN,
        Shadows.shadowOf(host.context.getCurrentActivity()).getLastRequestedPermission().requestedPermissions[0]);
  }

  @Test
  public void grantsAndRevokesConsents() throws Exception {
    // 7 is not kept: only 1002 and 1003 are granted, and the installation report lists them.
    call("grant", "[[1002, 1003, 7]]");
    assertEquals("resolved [1002,1003]", call("getGrantedConsents", "[]"));
    assertNotNull(await("/events/installations", "[1002,1003]"));
    // Revoking 1, which was never granted, leaves the remaining consent untouched.
    call("revoke", "[[1003, 1]]");
    assertEquals("resolved [1002]", call("getGrantedConsents", "[]"));
  }

  @Test
  public void sendsIdsMetadataAndCustomEvents() throws Exception {
    call("setExternalId", "[\"ext-7\"]");
    call("setPushToken", "[\"push-7\"]");
    // A single installation request carries both the push token and the external id.
    assertTrue(await("/events/installations", "push-7").body.contains("ext-7"));
    // The second argument is a JSON object passed as an escaped string.
    call("setMetadata", "[\"profile\", \"{\\\"tier\\\":2}\"]");
    call("addCustomEvent", "[\"trip\", \"{\\\"km\\\":5}\"]");
    // Metadata is sent with PUT, while custom events are sent with POST.
    assertEquals("PUT", await("/events/custom", "\"profile\"").method);
    assertEquals("POST", await("/events/custom", "\"trip\"").method);
  }

  @Test
  public void failedCustomEventIsKeptAndSentAgain() throws Exception {
    FailedCustomEventDao failed = DatabaseManager.Companion.get().getDatabase().failedCustomEventDao();
    // Custom events get 503 until status 0 restores the normal reply.
    server.setStatus("/events/custom", 503);
    try {
      call("addCustomEvent", "[\"late\", \"{\\\"n\\\":1}\"]");
      assertTrue(until(() -> failed.getAll().toString().contains("late")));
      // Gives any further failure reports time to arrive before counting.
      Thread.sleep(300);
      // Splitting on "late" yields one more piece than the number of times it occurs, so one
      // occurrence means exactly one stored row.
      assertEquals(1, failed.getAll().toString().split("late").length - 1); // kept once, not per report
    } finally {
      server.setStatus("/events/custom", 0);
    }
    // The FAILED upload type makes the worker resend stored failures. A success deletes the row.
    Data input = new Data.Builder().putString("uploadType", "FAILED").build();
    assertEquals(ListenableWorker.Result.success(), KettleTesting.runWorker(DataUploadWorker.class, input));
    assertNotNull(await("/events/custom", "\"late\""));
    assertTrue(failed.getAll().isEmpty());
  }

  @Test
  public void deletesCollectedData() throws Exception {
    FailedCustomEventDao failed = DatabaseManager.Companion.get().getDatabase().failedCustomEventDao();
    // Inserted directly, so the delete call has a row to remove.
    failed.insert(new FailedCustomEventUpload("{}", "POST", 0));
    assertEquals("resolved true", call("deleteCollectedData", "[]"));
    assertTrue(failed.getAll().isEmpty());
    // Besides clearing local rows, the delete sends a custom event flagged deleteData true.
    assertNotNull(await("/events/custom", "\"deleteData\":true"));
  }

  @Test
  public void privacyDashboardUrlCarriesSignedToken() throws Exception {
    // substring(9) strips the "resolved " prefix. Wrapping the rest in an array lets JSONArray
    // unquote the string.
    String url = new JSONArray("[" + call("getPrivacyDashboardUrl", "[]").substring(9) + "]").getString(0);
    // The key parameter is split at the dot into a payload part and a hash part.
    String[] key = Uri.parse(url).getQueryParameter("key").split("\\.");
    byte[] hash = MessageDigest.getInstance("SHA-256")
        .digest((key[0] + KettleSdk.getInstance().getPrivacyId()).getBytes(StandardCharsets.UTF_8));
    // The hash part must be the SHA-256 of the payload text followed by the privacy id, as
    // lowercase hex padded to 64 digits.
    assertEquals(String.format("%064x", new BigInteger(1, hash)), key[1]);
    // The payload part is Base64 JSON, and its aud must be the installation id.
    JSONObject payload = new JSONObject(new String(Base64.decode(key[0], Base64.DEFAULT), StandardCharsets.UTF_8));
    assertEquals(KettleSdk.getInstance().getInstallationId(), payload.getString("aud"));
  }
}
