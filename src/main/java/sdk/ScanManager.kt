package sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import app.kettle.core.ConfigManager
import app.kettle.core.DeviceStateCache
import app.kettle.core.Endpoint
import app.kettle.core.KettleLogger
import app.kettle.core.LazySingleton
import app.kettle.core.TimeUtils
import app.kettle.core.hasFineLocation
import app.kettle.core.sendPost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Wi-Fi scanning as the configuration's wifi section describes it: networks weaker than minRssi
 * are dropped, a network already reported within duplicatePeriodMillis is skipped, the last known
 * location is attached when scanLocation is set, and the rest is posted to the Wi-Fi event
 * endpoint when sendLive is set (there is no local store for Wi-Fi events).
 */
class ScanManager private constructor(private val context: Context) {
    companion object : LazySingleton<ScanManager>({ ScanManager(it) })

    private val lastSent = HashMap<String, Long>()
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent?.action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) onScanResults()
        }
    }

    private val wifiManager: WifiManager
        get() = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun startScan() {
        if (!ConfigManager.get().configuration.wifi.enabled || !context.hasFineLocation()) return
        if (!registered) {
            context.applicationContext.registerReceiver(receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            registered = true
        }
        @Suppress("DEPRECATION")
        if (!wifiManager.startScan()) KettleLogger.logDebug("WIFI", "Wi-Fi scan not started")
    }

    @Synchronized
    private fun onScanResults() {
        val wifi = ConfigManager.get().configuration.wifi
        if (!wifi.enabled) return
        val now = System.currentTimeMillis()
        val location = if (wifi.scanLocation) DeviceStateCache.get().getLastKnownLocation() else null
        val events = JSONArray()
        for (result in wifiManager.scanResults) {
            if (result.level < wifi.minRssi) continue
            val last = lastSent[result.BSSID]
            if (last != null && now - last < wifi.duplicatePeriodMillis) continue
            lastSent[result.BSSID] = now
            @Suppress("DEPRECATION")
            val event = JSONObject()
                .put("bssid", result.BSSID)
                .put("ssid", result.SSID)
                .put("rssi", result.level)
                .put("frequency", result.frequency)
                .put("timestamp", TimeUtils.toWallClockMillis(result.timestamp * 1000))
            location?.let {
                event.put("latitude", it.latitude).put("longitude", it.longitude).put("hacc", it.hacc.toDouble())
            }
            events.put(event)
        }
        if (events.length() == 0 || !wifi.sendLive) return
        val url = Endpoint.WIFI_EVENT.getUrl(wifi.url) ?: return
        CoroutineScope(Dispatchers.IO).launch {
            url.sendPost(content = events.toString())
        }
    }
}
