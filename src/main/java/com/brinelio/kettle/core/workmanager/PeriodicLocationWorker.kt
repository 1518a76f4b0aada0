/*
 * Gets one current fix from the fused location provider and hands it to DatabaseManager with the
 * source "PeriodicLocation". It does nothing unless the SDK is started, location is enabled and
 * fine location permission is held. It waits for the fix on the worker thread for at most a
 * minute. Every outcome, whether skipped, no fix, too inaccurate or failed, returns success, so
 * WorkManager never retries a run.
 */
package com.brinelio.kettle.core.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.ConfigManager
import app.kettle.core.DatabaseManager
import app.kettle.core.FeatureToggle
import app.kettle.core.KettleLogger
import app.kettle.core.hasFineLocation
import com.brinelio.kettle.core.api.KettleSdk
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.TimeUnit

/**
 * Takes one location fix, every 15 minutes (WorkScheduler.schedulePeriodicLocation, PeriodicWork)
 * or once (scheduleSingleLocationShot), and stores it like the updates the location receiver gets
 * when its accuracy is within location.maxHacc.
 */
class PeriodicLocationWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        KettleSdk.init(applicationContext)
        // Returning success here, instead of failure, keeps a stopped SDK or a missing permission
        // from being treated as an error.
        if (!KettleSdk.getInstance().isSdkStarted() || !FeatureToggle.LOCATION.isEnabled() ||
            !applicationContext.hasFineLocation()
        ) {
            return Result.success()
        }
        val config = ConfigManager.get().configuration.location
        try {
            val task = LocationServices.getFusedLocationProviderClient(applicationContext)
                .getCurrentLocation(config.priority, null)
            // Tasks.await blocks this background thread. A timeout, a failed task or an
            // interruption throws and is logged by the catch.
            val location = Tasks.await(task, 60, TimeUnit.SECONDS)
            // The fix may be null when none is available. Example: with maxHacc 50, a fix with
            // accuracy 65 is dropped and one with 50 is kept.
            if (location != null && location.accuracy <= config.maxHacc) {
                DatabaseManager.get().onLocationFromMotion(location, "PeriodicLocation")
            }
        } catch (e: Exception) {
            KettleLogger.logDebug("PLW", "No current location: ${e.message}")
        }
        return Result.success()
    }
}
