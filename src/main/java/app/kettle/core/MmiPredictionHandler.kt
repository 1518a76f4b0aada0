/*
 * Turns BLE scan results into requests to start transport-mode inference, and forwards the
 * predictions that come back as SDK events. Each sighting passes a per-address throttle and is
 * parsed as an iBeacon. When filtering is on, it must also match the configured minor-to-major
 * pairs before TransportModeClassifier is started. Construction starts a one-thread scheduler that
 * empties the throttle map every 60 seconds. It also registers a local receiver whose prediction
 * broadcasts are serialized to JSON and sent through KettleSdk.
 */
package app.kettle.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinelio.kettle.core.api.KettleSdk
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class MmiPredictionHandler {

  private val beaconParser: IBeaconParser by lazy {
    IBeaconParser()
  }
  /**
   * Maps each address to the millisecond time it was last recorded. It is concurrent because the
   * scheduler thread clears it while scan callbacks read and write it.
   */
  private val seenDevices = ConcurrentHashMap<String, Long>()
  private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
  private val receiver = PredictionReceiver()

  private fun clearSeen() {
    seenDevices.clear()
  }

  // A device is processed at most once per configured MMI start delay; its first sighting only records it
  private fun shouldProcess(result: BleScanResult): Boolean {
    // Below Android O no result is ever processed.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
    val addr = result.device.address
    if (!seenDevices.containsKey(addr)) {
      seenDevices[addr] = System.currentTimeMillis()
      return false
    }
    // Times are in milliseconds. Example: startDelay 5000: a device seen at 0 is only recorded, at
    // 3000 ignored, at 6000 processed, and its clock restarts from 6000.
    // The scheduler may clear the map since the check above; the device then counts as unseen.
    if (System.currentTimeMillis() > (seenDevices[addr] ?: return false) + ConfigManager.get().configuration.mmi.startDelay) {
      seenDevices[addr] = System.currentTimeMillis()
      return true
    }
    return false
  }

  fun onScanResult(bluetoothScanResult: BleScanResult) {
    if (!shouldProcess(bluetoothScanResult)) return
    val beacon = beaconParser.parse(bluetoothScanResult) ?: return
    val major = beacon.major
    val minor = beacon.minor
    // Beacons that lack a major or a minor are dropped.
    if (major != null && minor != null) {
      if (ConfigManager.get().configuration.mmi.filterEnabled) {
        val mmiFilter = ConfigManager.get().configuration.mmi.pairs
        // Example: with pairs {5: [1, 2]}, minor 5 with major 1 passes, while major 3 or minor 7
        // is dropped. An empty major list for minor 5 accepts any major. A null or empty map drops
        // every beacon.
        if (mmiFilter.isNullOrEmpty()) return
        if (!mmiFilter.containsKey(minor)) return
        val majors = mmiFilter[minor]
        if (!majors.isNullOrEmpty() && !majors.contains(major)) return
      }
      KettleLogger.logStatus("MMI", "Should process event")
      TransportModeClassifier.get().startInference()
    }
  }

  private class PredictionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      val prediction = Prediction.fromIntent(intent)
      // Drops a missing intent, a blank mode or a NaN probability.
      if (null == prediction || prediction.predictedMode.isBlank() || prediction.probability.isNaN()) {
        return
      }
      val serialized = JSONObject()
        .put("mode", prediction.predictedMode)
        .put("probability", prediction.probability)
        .put("timestamp", System.currentTimeMillis())
        .toString()

      KettleSdk.getInstance().sendEvent(
        "TEST_CLASSIFICATION_v2",
        serialized,
        false)
      { KettleLogger.logEvent("MMI", "Offloaded: $serialized") }
    }
  }

  init {
    // The first clear runs 60 seconds after construction. After each clear, the next sighting of
    // any device is again only recorded.
    scheduler.scheduleAtFixedRate({ clearSeen() }, 60, 60, TimeUnit.SECONDS)
    LocalBroadcastManager.getInstance(KettleSdk.getInstance().context)
      .registerReceiver(receiver, IntentFilter("com.brinelio.mmi.PREDICTION_DATA"))
  }

  companion object

}
