/*
 * Starts the app under Robolectric, builds a ReactHost on it and checks which native modules and
 * view managers its packages register. It also checks that calls to an unknown module or method
 * come back as error strings rather than exceptions.
 */
package app.nativeside;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

  /** Every package the started app lists reaches the host; names it doesn't know are reported. */
  @Test
  public void hostRegistersTheAppsPackagesAndReportsUnknownNames() throws Exception {
    ReactHost host = new ReactHost((MainApplication) RuntimeEnvironment.getApplication());
    // Both maps keep insertion order, so this also fixes the order in which the packages list
    // their modules and views.
    assertEquals(Arrays.asList("LormeTec", "TokenState"), new ArrayList<>(host.modules.keySet()));
    assertEquals(Arrays.asList("VisualInspectionView", "BarcodeInspectionView"),
        new ArrayList<>(host.viewManagers.keySet()));

    assertEquals("unknown module Nope", host.call("Nope", "start", new JSONArray()));
    assertEquals("unknown method LormeTec.nope", host.call("LormeTec", "nope", new JSONArray()));
  }
}
