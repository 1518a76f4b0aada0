/*
 * Runs the app start the README describes, with the data SDK pointed at a freshly started
 * KettleBackend. It feeds a JSON list of calls from system properties through ReactHost.call and
 * prints each outcome string, so nothing here asserts.
 */
package app.nativeside;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import kettleserver.KettleBackend;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README "## Start"), kept out of the normal test run: starts the app, prints
 * the registered native modules and view managers, then makes the calls given in -Dcalls (JSON) or
 * -Dcalls.file (a JSON file), each {"module": ..., "method": ..., "args": [...]}, and prints how
 * each ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

  /** The data SDK's backend stand-in, started before the app so that the SDK reaches it (kettle.server). */
  @BeforeClass
  public static void startKettleBackend() throws Exception {
    System.setProperty("kettle.server", new KettleBackend(0).url());
  }

  @Test
  public void start() throws Exception {
    ReactHost host = new ReactHost((MainApplication) RuntimeEnvironment.getApplication());
    System.out.println("native modules: " + host.modules.keySet());
    System.out.println("view managers: " + host.viewManagers.keySet());

    String calls = System.getProperty("calls");
    String file = System.getProperty("calls.file");
    // A calls.file wins over -Dcalls when both are given. Without either, the list is empty and
    // only the registrations are printed.
    if (file != null) {
      calls = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }
    JSONArray list = new JSONArray(calls == null ? "[]" : calls);
    for (int i = 0; i < list.length(); i++) {
      // A call without module or method makes getString throw and ends the run; a missing args is
      // sent as an empty array.
      JSONObject call = list.getJSONObject(i);
      String module = call.getString("module");
      String method = call.getString("method");
      JSONArray args = call.optJSONArray("args");
      System.out.println(module + "." + method + (args == null ? "[]" : args) + " -> "
          + host.call(module, method, args == null ? new JSONArray() : args));
    }
  }
}
