/*
 * Receives BLE scan results and routes each one. iBeacon matches are optionally passed to MMI
 * prediction, de-duplicated, parsed into Beacon objects and handed to DatabaseManager. On API 26
 * and above, Eddystone telemetry frames are parsed and cached when the cache has none for that
 * result. Each result runs in its own IO coroutine, so results may be handled concurrently and
 * finish out of order. Scan periods come from ConfigManager as normal and priority pairs, and the
 * current background state is passed into every schedule call.
 */
package app.kettle.core

import android.content.Context
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class BeaconScanManager private constructor(private val context: Context) {
    private val scanner: TrackingController by lazy { BleScannerFactory().createScanner() }
    private val iBeaconMatcher: IBeaconMatcher by lazy { IBeaconMatcher() }
    private val beaconParser: IBeaconParser by lazy { IBeaconParser() }
    private val tlmFilter: BeaconScanFilter by lazy { BeaconScanFilter() }
    private val eddystoneParser: EddystoneParser by lazy { EddystoneParser() }
    /**
     * Holds the seen-packet state shared by the duplicate check, the scanner re-enable check and
     * resetFilter.
     */
    private val filter: DuplicateFilter by lazy { DuplicateFilter() }
    private val mmiPredictionHandler: MmiPredictionHandler by lazy { MmiPredictionHandler() }

    private fun publishBeacon(beacon: Beacon) {
        DatabaseManager.get().onBeaconPacket(beacon)
    }

    fun onScanResult(bluetoothScanResult: BleScanResult) {
        // return@launch ends only this result's job, skipping the rest of its handling.
        CoroutineScope(Dispatchers.IO).launch {
            with(bluetoothScanResult) {
                // A result matched by iBeaconMatcher never reaches the Eddystone branch, even on API 26
                // and above.
                if (iBeaconMatcher.matches(this)) {
                    if (ConfigManager.get().configuration.mmi.enabled) {
                        mmiPredictionHandler.onScanResult(this)
                    }
                    ElapsedTimer.get().markStart()
                    // Scanning is re-enabled only when the scanner reports disabled and the filter
                    // finds this packet not unique. A unique packet leaves the scanner disabled.
                    if (!scanner.isEnabled()) {
                        if (!filter.isUniquePacket(bluetoothScanResult)) {
                            KettleLogger.logVerbose("BSM", "Non-distinct packets detected in a single scan. Restarting scans unnecessary")
                            scanner.setEnabled(true)
                        }
                    }
                    // Duplicates are dropped before parsing. A packet the parser returns null for
                    // is dropped silently and never published.
                    if (filter.isDuplicate(bluetoothScanResult)) {
                        KettleLogger.logInfo("BSM", "Ignoring duplicate packet")
                    } else {
                        val beacon = beaconParser.parse(this) ?: return@launch
                        KettleLogger.logInfo("BSM", "Discovered beacon packet for ${beacon.macAddress}")
                        publishBeacon(beacon)
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (tlmFilter.matches(this)) {
                        // Parsing happens only when the cache lacks telemetry for this result, so
                        // repeated frames do not replace the cached reading.
                        if (!EddystoneTelemetryCache.get().hasTelemetry(bluetoothScanResult)) {
                            val telemetry = eddystoneParser.parse(this) ?: return@launch
                            KettleLogger.logInfo("BSM", "Discovered TLM packet for ${telemetry.macAddress}")
                            EddystoneTelemetryCache.get().cacheTelemetry(telemetry)
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to the priority period pair and does nothing when the Bluetooth toggle is off. The
     * priority periods stay in effect until startScan runs again with other periods, for example
     * from the background callback.
     */
    fun startPriorityScan() {
        if (!FeatureToggle.BLUETOOTH.isEnabled()) return
        ElapsedTimer.get().markStart()
        startScan(
            ConfigManager.get().configuration.beacon.priorityScanPeriodMillis,
            ConfigManager.get().configuration.beacon.priorityScanBetweenPeriodMillis,
        )
    }

    fun resetFilter() {
        filter.clearSeen()
    }

    /**
     * Registers a callback that reapplies the normal periods whenever BackgroundModeObserver
     * invokes it. It then schedules once with the current state before starting the scanner.
     */
    fun startScanning() {
        BackgroundModeObserver.get().addCallback {
            startScan(
                ConfigManager.get().configuration.beacon.scanPeriodMillis,
                ConfigManager.get().configuration.beacon.scanBetweenPeriodMillis,
            )
        }
        KettleLogger.logInfoRemote("BSM", "Starting bluetooth scan")
        startScan(
            ConfigManager.get().configuration.beacon.scanPeriodMillis,
            ConfigManager.get().configuration.beacon.scanBetweenPeriodMillis,
        )
        scanner.start(context)
    }

    fun stopScanning() {
        KettleLogger.logInfoRemote("BSM", "Stopping bluetooth scan")
        scanner.stop(context)
    }

    /**
     * The background flag is read on every call, so each reschedule uses the current mode.
     */
    fun startScan(periodMillis: Long, betweenPeriodMillis: Long) {
        val inBackground = BackgroundModeObserver.get().isInBackground
        scanner.schedule(periodMillis, betweenPeriodMillis, inBackground)
    }

    companion object : LazySingleton<BeaconScanManager>({
        BeaconScanManager(it)
    })
}
