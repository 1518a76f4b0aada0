package com.brinelio.kettle.core.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.BeaconScanManager
import app.kettle.core.ConfigManager
import app.kettle.core.FeatureToggle
import app.kettle.core.KettleLogger
import app.kettle.core.ScheduleManager
import com.brinelio.kettle.core.api.KettleSdk
import sdk.LocationManager

/**
 * Worker that restarts beacon scanning when the SDK is started and enabled
 */
class ResurrectionWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        KettleSdk.init(applicationContext)

        // Only run resurrection logic if SDK is started and enabled
        if (!KettleSdk.getInstance().isSdkStarted() || !ConfigManager.get().configuration.sdkEnabled) {
            // A stopped or disabled SDK is not an error, so this returns success and WorkManager
            // does not retry.
            return Result.success()
        }
        
        KettleLogger.logVerbose(TAG, "Starting $this")

        checkLocationEnabled()

        // Restart beacon scanning if enabled
        restartBeaconScanning()

        cleanupState()

        return Result.success()
    }

    /**
     * Restarts beacon scanning if it's enabled
     */
    private fun restartBeaconScanning() {
        // Comparing with true means a null beacon flag counts as disabled.
        if (FeatureToggle.BLUETOOTH.isEnabled() && ConfigManager.get().configuration.beacon.enabled == true) {
            val beaconScanManager = BeaconScanManager.get()
            // Scanning is stopped first, so it starts afresh even if it is already running.
            beaconScanManager.stopScanning()
            beaconScanManager.startScanning()
        }
    }

    /**
     * A sleep flag left over from a missed wakeup alarm (alarms do not survive a reboot) is cleared
     * and the SDK restarted while the schedule lets it be awake.
     */
    private fun cleanupState() {
        ScheduleManager.get().restartIfNeeded()
    }

    /**
     * Requests location updates again, as beacon scanning is restarted below; a request with the
     * same PendingIntent replaces the earlier one.
     */
    private fun checkLocationEnabled() {
        if (FeatureToggle.LOCATION.isEnabled() && ConfigManager.get().configuration.location.enabled == true) {
            LocationManager.get().startLocationUpdates()
        }
    }

    companion object {
        private const val TAG = "RW"
    }
}
