/*
 * Runs a duty-cycled BLE scan timed by a main-thread Handler and forwards each result that has a
 * scan record to BeaconScanManager. start opens the scanner and begins the first cycle. After
 * that, pause and resume alternate through postDelayed until stop clears pending callbacks and
 * drops the scanner. schedule may come before or after start: it stores the periods and restarts
 * the cycle only when a scanner is running.
 */
package app.kettle.core

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * The scanner before Android 8: results come by callback while the app runs and take the same
 * path as OreoScanner's broadcasts (BeaconScanManager.onScanResult). schedule sets the duty cycle:
 * scan for the first period, pause for the second.
 */
class LegacyScanner(private val scanSettings: ScanSettingsFactory) : TrackingController {

    /**
     * A flag set only through setEnabled; start and stop never change it.
     */
    private var scanning = false
    private var scanPeriodMillis = 0L
    private var betweenPeriodMillis = 0L
    /**
     * Non-null only between start and stop; once it is cleared, pause and resume do nothing to the
     * scan.
     */
    private var scanner: BluetoothLeScanner? = null
    /**
     * Bound to the main looper, so pause, resume and the cycle timing run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results without a scan record are dropped, since BleScanResult needs one.
            if (result.scanRecord != null) {
                BeaconScanManager.get().onScanResult(result.toScanResultData())
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            // Batched results go one by one through the single-result path, which ignores the
            // callback type.
            results.forEach { onScanResult(0, it) }
        }

        override fun onScanFailed(errorCode: Int) {
            KettleLogger.logVerbose(TAG, "Bluetooth scan failed with error code: $errorCode")
        }
    }

    /**
     * Stops scanning and posts resume after the pause. For example, scan 10000 ms, pause 5000 ms,
     * then repeat.
     */
    private val pause: Runnable = Runnable {
        scanner?.stopScan(callback)
        handler.postDelayed(resume, betweenPeriodMillis)
    }

    private val resume: Runnable = Runnable { scanner?.let { startCycle(it) } }

    override fun schedule(periodMillis: Long, betweenPeriodMillis: Long, inBackground: Boolean) {
        scanPeriodMillis = periodMillis
        this.betweenPeriodMillis = betweenPeriodMillis
        // Before start the periods are only stored, and they take effect at the next startCycle.
        val current = scanner ?: return
        // Any pending pause or resume is dropped and the scan restarted, so the new periods apply
        // from now.
        handler.removeCallbacksAndMessages(null)
        current.stopScan(callback)
        startCycle(current)
    }

    override fun start(context: Context?) {
        if (context == null) return
        try {
            val adapter = BluetoothUtils.getBluetoothAdapter(context)
            if (adapter == null || !BluetoothUtils.isAdapterUsable(adapter)) {
                KettleLogger.logVerbose(TAG, "Bluetooth adapter disabled")
                return
            }
            // Stopping first clears any earlier scanner and pending callbacks, so a second start
            // does not leave two scans running.
            stop(context)
            scanner = adapter.bluetoothLeScanner.also { startCycle(it) }
        } catch (e: Exception) {
            // Exceptions, including those from building the filters, are logged rather than passed
            // to the caller.
            KettleLogger.logError(e, TAG, "Failed to start bluetooth scan")
        }
    }

    override fun stop(context: Context?) {
        handler.removeCallbacksAndMessages(null)
        try {
            scanner?.stopScan(callback)
        } catch (e: Exception) {
            KettleLogger.logError(e, TAG, "Failed to stop bluetooth scan")
        }
        scanner = null
    }

    override fun isEnabled(): Boolean = scanning

    override fun setEnabled(enabled: Boolean) {
        scanning = enabled
    }

    private fun startCycle(scanner: BluetoothLeScanner) {
        // Only the first hardware filter's UUID is used. An empty filter list or a malformed UUID
        // throws here, which start catches but schedule and resume do not.
        val uuid = UUID.fromString(ConfigManager.get().configuration.beacon.hardwareFilters.first().uuid)
        val filters = listOf(
            ScanFilter.Builder().addIBeaconFilter(uuid),
            ScanFilter.Builder().addEddystoneFilter(),
        )
        scanner.startScan(
            filters,
            scanSettings.buildScanSettings(ScanSettingsFactory.PowerMode.LOW_POWER, ScanSettingsFactory.CallbackMode.ALL_MATCH),
            callback,
        )
        // When either period is 0 or less, no pause is posted and the scan runs until stop or
        // schedule.
        if (scanPeriodMillis > 0 && betweenPeriodMillis > 0) {
            handler.postDelayed(pause, scanPeriodMillis)
        }
    }

    private companion object {
        const val TAG = "LegacyScanner"
    }
}
