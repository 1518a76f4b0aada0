package app.kettle.core;

import java.net.URL;

import kotlin.collections.SetsKt;
import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

/**
 * Each constant holds either a path relative to the API base or a full URL that is used as-is.
 */
public enum Endpoint {
  CONFIG("/config"),
  LOCATION_EVENT("/events/locations"),
  ACTIVITY_EVENT("/events/activities"),
  WIFI_EVENT("/events/wifi"),
  BEACON_EVENT("/events/beacons"),
  METRIC_EVENT("/events/metrics"),
  CUSTOM_EVENT("/events/custom"),
  LOG_EVENT("/events/logs"),
  GENDER_RESOLVER("/lookup/gender/names"),
  INSTALLATION_INFO("/events/installations"),
  DEMOGRAPHIC_PROFILE("/events/demographicprofiles"),
  LOCATION_EVENT_LIVE("/events/locations/live"),
  LOCATION_EVENT_LIVE_FAILED("/events/locations/live/failed"),
  BEACON_EVENT_LIVE("/events/beacons/live"),
  BEACON_EVENT_LIVE_FAILED("/events/beacons/live/failed"),
  REMOTE_MESSAGES("/messaging/messages"),
  LOCATION_AGGREGATION("https://blobstore.vendor.example/locations/nogk");

  private final String path;

  private Endpoint(String path) {
    this.path = path;
  }

  // Default-argument entry for getUrl: bit 0 of the mask means "specific" was omitted.
  public static URL getUrl$default(Endpoint endpoint, String specific, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getUrl");
    }
    return endpoint.getUrl((mask & 1) != 0 ? null : specific);
  }

  /**
   * Returns null after logging when host plus path does not form a valid URL, so callers must
   * handle null.
   */
  private final URL toUrl(String host, String path) {
    URL url;
    try {
      url = onServer(new URL(host + path));
    } catch (Exception e) {
      KettleLogger.INSTANCE.logWtf(e, "API", "Failed to create URL");
      url = null;
    }
    return url;
  }

  /**
   * The setting kettle.server (a base address such as http://127.0.0.1:8080), when set, takes the
   * place of every address's scheme, host and port; unset, the addresses stay as given.
   */
  private static URL onServer(URL url) throws java.net.MalformedURLException {
    String server = System.getProperty("kettle.server");
    return server == null || server.isEmpty() ? url : new URL(new URL(server), url.getFile());
  }

  // True when the value already carries a scheme or starts with "//".
  private final boolean isAbsolute(String value) {
    return new Regex("^(?:[a-z]+:)?//", SetsKt.setOf(RegexOption.IGNORE_CASE)).containsMatchIn(value);
  }

  /** The endpoint's own URL, with no specific one configured. */
  public final URL getUrl() {
    return getUrl(null);
  }

  public final URL getUrl(String specific) {
    if (specific != null && !StringsKt.isBlank(specific)) {
      return isAbsolute(specific) ? toUrl("", specific) : toUrl("https://api.vendor.example/api/v1", specific);
    }
    return isAbsolute(path) ? toUrl("", path) : toUrl("https://api.vendor.example/api/v1", path);
  }
}
