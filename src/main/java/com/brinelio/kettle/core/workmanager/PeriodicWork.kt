/*
 * Runs one pass of recurring SDK upkeep each time WorkManager executes it: after initializing the
 * SDK it may restart motion detection on Samsung devices, queues a location worker when location
 * is toggled on, and queues ResurrectionWorker once the configured interval has passed since the
 * time stored under "PW_LR". It then deletes activity-transition and ETL rows older than their
 * configured purge periods. That stored timestamp is the only state carried between runs, and it
 * is written only when resurrection is queued.
 */
package com.brinelio.kettle.core.workmanager

import android.content.Context
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.ActivityTransitionManager
import app.kettle.core.ConfigManager
import app.kettle.core.DatabaseManager
import app.kettle.core.FeatureToggle
import app.kettle.core.KettleLogger
import com.brinelio.kettle.core.api.KettleSdk

/**
 * Repeating background worker task
 * Handles periodic tasks like location updates, resurrections, and data cleanup
 */
class PeriodicWork(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Comes before the KettleSdk.getInstance() reads further down.
        KettleSdk.init(applicationContext)

        KettleLogger.logDebugRemote("OfflineWork", "Running $this")

        // Restart motion detection on Samsung devices
        if (Build.MANUFACTURER.equals("samsung", ignoreCase = true) && FeatureToggle.MOTION.isEnabled()) {
            ActivityTransitionManager.get().restart()
        }

        // Launch periodic location worker as a separate task if location is enabled
        if (FeatureToggle.LOCATION.isEnabled()) {
            val workRequest = OneTimeWorkRequest.Builder(
                PeriodicLocationWorker::class.java
            ).build()
            // With REPLACE, a request already queued or running under this name is cancelled and
            // replaced, so repeated runs keep a single entry under this name.
            val workName: String = "${PeriodicLocationWorker::class.java.simpleName}::PW"
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)
        }

        // Check if sufficient time has passed for background resurrection
        val configManager = ConfigManager.get()
        val resurrectionIntervalMillis = configManager.configuration.configConfig.resurrectionIntervalMillis
        // A missing value reads as 0, so the first run queues resurrection; e.g. interval
        // 3,600,000, last 1,000,000 and now 4,700,000 give a gap of 3,700,000, which passes.
        val lastResurrection = KettleSdk.getInstance().getPrefs().getLong("PW_LR", 0)
        val currentTime = System.currentTimeMillis()
        
        if (currentTime - lastResurrection >= resurrectionIntervalMillis) {
            val workRequest = OneTimeWorkRequest.Builder(
                ResurrectionWorker::class.java
            ).build()
            val workName: String = "${ResurrectionWorker::class.java.simpleName}::PW"
            WorkManager.getInstance(applicationContext)
                .enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)
            
            // Update last resurrection time
            val editor = KettleSdk.getInstance().getPrefs().edit()
            // Records when the work was queued, not when it finished; apply() writes in the
            // background.
            editor.putLong("PW_LR", System.currentTimeMillis())
            editor.apply()
        }

        // Purge old activity transition data
        val databaseManager = DatabaseManager.get()
        databaseManager.database.activityEventDao()
            .deleteOlderThan(System.currentTimeMillis() - configManager.configuration.activityTransition.purgePeriodMillis)

        // Purge old ETL data
        val etlCutoff = System.currentTimeMillis() - configManager.configuration.etl.purgePeriodMillis
        databaseManager.database.etlActivityDao().deleteOlderThan(etlCutoff)
        databaseManager.database.etlLocationDao().deleteOlderThan(etlCutoff)
        databaseManager.database.etlBeaconEventDao().deleteOlderThan(etlCutoff)

        return Result.success()
    }
}
