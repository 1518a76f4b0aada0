/*
 * Enqueues and cancels the SDK's background jobs with WorkManager, each under a fixed unique name.
 * A schedule method builds a request, sometimes with a network constraint or a delay, and enqueues
 * it; the policy decides whether a repeat call restarts the job (REPLACE) or leaves an existing
 * one alone (KEEP). The pause and stop methods cancel by the same names, so a name changed in one
 * method must change in the others, and simpleName and toString() give different strings.
 * scheduleAll sets up the recurring jobs; stopCollectionWorkers, pauseWorkers and stopAllWorkers
 * cancel progressively wider sets.
 */
package app.kettle.core

import android.content.Context
import android.os.Build
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.brinelio.kettle.core.workmanager.ConfigRefreshWorker
import com.brinelio.kettle.core.workmanager.DataUploadWorker
import com.brinelio.kettle.core.workmanager.InternetWork
import com.brinelio.kettle.core.workmanager.PeriodicActivityRecognitionRestartWorker
import com.brinelio.kettle.core.workmanager.PeriodicLocationWorker
import com.brinelio.kettle.core.workmanager.PeriodicWork
import com.brinelio.kettle.core.workmanager.ResurrectionWorker
import java.util.concurrent.TimeUnit

class WorkScheduler private constructor(private val context: Context) {

    companion object :
        LazySingleton<WorkScheduler>(::WorkScheduler)

    /**
     * REPLACE restarts the request, so each call without withoutDelay pushes the refresh another
     * 15 minutes out; withoutDelay = true runs it as soon as a network is available.
     */
    fun scheduleConfigRefresh(withoutDelay: Boolean = false) {
        val workRequestConfig =
            OneTimeWorkRequestBuilder<ConfigRefreshWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .apply {
                    if (!withoutDelay) {
                        // delay the refresh by 15 minutes unless withoutDelay is set
                        setInitialDelay(15, TimeUnit.MINUTES)
                    }
                }.build()

        /**
         * The unique name is built from toString(), which is "class " plus the qualified name, not
         * simpleName; stopAllWorkers cancels the same string.
         */
        WorkManager.getInstance(context).enqueueUniqueWork(
            ConfigRefreshWorker::class.java.toString() + "::SINGLE",
            ExistingWorkPolicy.REPLACE,
            workRequestConfig
        )
    }

    fun scheduleFailedUploadRetry() {
        val dataUploadRequest =
            OneTimeWorkRequestBuilder<DataUploadWorker>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            ).apply {
                val inputData = Data.Builder().apply {
                    // Marks this run as a retry of failed uploads; triggerDataUpload enqueues the
                    // same worker without input data.
                    putString("uploadType", "FAILED")
                }.build()
                setInputData(inputData)
            }
                .build()
        // KEEP drops calls while a retry is pending or running, and the ::FAILED name differs from
        // triggerDataUpload's, so the two are queued independently.
        WorkManager.getInstance(context).enqueueUniqueWork(
            DataUploadWorker::class.java.simpleName + "::FAILED",
            ExistingWorkPolicy.KEEP,
            dataUploadRequest
        )
    }

    /**
     * Called only from scheduleAll on Samsung devices, and it does nothing unless the MOTION
     * toggle is enabled.
     */
    private fun scheduleActivityRecognition(){
        // Auto restart for Samsung Activity Recognition service
        if (FeatureToggle.MOTION.isEnabled()) {
            // The 30-minute period is given as 1,800,000 ms; REPLACE restarts the period on each
            // scheduleAll.
            val periodicActivityWork =
                PeriodicWorkRequestBuilder<PeriodicActivityRecognitionRestartWorker>(30L*60L*1000L,TimeUnit.MILLISECONDS)
                    .build()
            KettleLogger.logVerbose("KettleWork", "Enqueuing PeriodActivityRecognitionRestart with interval of ${(30L*60L)} seconds")
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                PeriodicActivityRecognitionRestartWorker::class.java.simpleName,
                ExistingPeriodicWorkPolicy.REPLACE,
                periodicActivityWork
            )
        }
    }

    fun scheduleInternetWork(){
        // Runs every 2 hours (7,200,000 ms), only while connected; REPLACE restarts the schedule
        // on every call.
        val internetWork =
            PeriodicWorkRequestBuilder<InternetWork>(2L*60L*60L*1000L,TimeUnit.MILLISECONDS)
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
        KettleLogger.logVerbose("KettleWork", "Enqueuing internetWork with interval of ${(2L*60L*60L)} seconds")
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            InternetWork::class.java.simpleName,
            ExistingPeriodicWorkPolicy.REPLACE,
            internetWork
        )
    }

    fun schedulePeriodicLocation(){
        // 15 minutes is WorkManager's minimum periodic interval; KEEP leaves an already enqueued
        // schedule untouched, so repeat calls change nothing.
        val periodicRequest =
            PeriodicWorkRequestBuilder<PeriodicLocationWorker>(15L,TimeUnit.MINUTES)
                .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PeriodicLocationWorker::class.java.simpleName + "::PWORK",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicRequest
        )
    }

    fun scheduleOfflineWork(){
        // Runs hourly (3,600,000 ms) with no network constraint, and KEEP is used as for the
        // location job.
        val offlineWork =
            PeriodicWorkRequestBuilder<PeriodicWork>(1L*60L*60L*1000L,TimeUnit.MILLISECONDS)
                .build()
        KettleLogger.logVerbose("KettleWork", "Enqueuing offlineWork with interval of ${(1L*60L*60L)} seconds")
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PeriodicWork::class.java.simpleName,
            ExistingPeriodicWorkPolicy.KEEP,
            offlineWork
        )
    }

    fun scheduleSingleLocationShot() {
        // Runs the location worker once after 5 minutes under its own ::SingleShot name, apart
        // from the periodic job; REPLACE means repeat calls restart the 5-minute wait.
        val request = OneTimeWorkRequestBuilder<PeriodicLocationWorker>()
            .setInitialDelay(5, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            PeriodicLocationWorker::class.java.simpleName + "::SingleShot",
            ExistingWorkPolicy.REPLACE,
            request
        )
    }

    fun scheduleAll() {
        KettleLogger.logVerbose("KettleWork", "Enqueuing workers in $this")
        scheduleOfflineWork()
        scheduleInternetWork()
        schedulePeriodicLocation()
        // The manufacturer match ignores case, so "Samsung" and "samsung" both qualify.
        if(Build.MANUFACTURER.equals("samsung", ignoreCase = true)){
            scheduleActivityRecognition()
        }
    }

    fun triggerDataUpload() {
        // REPLACE cancels any pending or running upload under this name and enqueues a fresh one,
        // which waits for a network.
        val dataUploadRequest =
            OneTimeWorkRequestBuilder<DataUploadWorker>().setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            ).build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            DataUploadWorker::class.java.toString() + "::SINGLE",
            ExistingWorkPolicy.REPLACE,
            dataUploadRequest
        )
    }

    /**
     * Cancels only location collection, under every name the location worker may be enqueued with;
     * cancelling a name that has no work does nothing.
     */
    fun stopCollectionWorkers(){
        KettleLogger.logVerbose("KettleWork", "Stopping collection workers")
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicLocationWorker::class.java.simpleName)
        // The names schedulePeriodicLocation, PeriodicWork and scheduleSingleLocationShot use
        for (suffix in listOf("::PWORK", "::PW", "::SingleShot")) {
            WorkManager.getInstance(context).cancelUniqueWork(PeriodicLocationWorker::class.java.simpleName + suffix)
        }
    }

    /**
     * Sleep: cancels the periodic collection work that scheduleAll and PeriodicWork enqueue. Waking
     * starts the SDK again, which schedules it anew. InternetWork, uploads and refreshes go on.
     */
    fun pauseWorkers() {
        KettleLogger.logVerbose("KettleWork", "Pausing workers")
        stopCollectionWorkers()
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicWork::class.java.simpleName)
        // ResurrectionWorker is paused only under its ::PW name; the bare name is cancelled only
        // by stopAllWorkers.
        WorkManager.getInstance(context).cancelUniqueWork(ResurrectionWorker::class.java.simpleName + "::PW")
        // Cancelled on every device, whether or not scheduleAll enqueued it.
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicActivityRecognitionRestartWorker::class.java.simpleName)
    }

    /**
     * These names are literal strings rather than class names, so renaming a class does not change
     * them.
     */
    fun stopHarvestAndCleanup(){
        WorkManager.getInstance(context).cancelUniqueWork("PeriodicLocationHarvestWorker::SingleShot")
        WorkManager.getInstance(context).cancelUniqueWork("PeriodicCleanUpWorker::PERIODIC")
    }

    /**
     * Cancels everything that pauseWorkers and stopCollectionWorkers do, plus uploads, config
     * refresh, harvest and cleanup; InternetWork and the ::FAILED retry are not in the list and
     * keep their schedules.
     */
    fun stopAllWorkers() {
        KettleLogger.logVerbose("KettleWork", "Stopping workers")
        //Collection workers
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicLocationWorker::class.java.simpleName)

        // Restart workers
        WorkManager.getInstance(context).cancelUniqueWork(ResurrectionWorker::class.java.simpleName)
        // Data upload worker
        WorkManager.getInstance(context).cancelUniqueWork(
            DataUploadWorker::class.java.simpleName + "::CELL"
        )
        WorkManager.getInstance(context).cancelUniqueWork(
            DataUploadWorker::class.java.simpleName + "::WIFI"
        )
        // Config refresh worker
        WorkManager.getInstance(context).cancelUniqueWork(
            ConfigRefreshWorker::class.java.simpleName + "::PERIODIC"
        )
        // Harvest and cleanup
        WorkManager.getInstance(context).cancelUniqueWork("PeriodicLocationHarvestWorker::SingleShot")
        WorkManager.getInstance(context).cancelUniqueWork("PeriodicCleanUpWorker::PERIODIC")
        // Offline work
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicWork::class.java.simpleName)
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicActivityRecognitionRestartWorker::class.java.simpleName)
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicLocationWorker::class.java.simpleName + "::PWORK")
        // The unique names PeriodicWork, scheduleSingleLocationShot, triggerDataUpload and
        // scheduleConfigRefresh enqueue under
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicLocationWorker::class.java.simpleName + "::PW")
        WorkManager.getInstance(context).cancelUniqueWork(PeriodicLocationWorker::class.java.simpleName + "::SingleShot")
        WorkManager.getInstance(context).cancelUniqueWork(ResurrectionWorker::class.java.simpleName + "::PW")
        // These names are built with toString(), matching triggerDataUpload and
        // scheduleConfigRefresh character for character.
        WorkManager.getInstance(context).cancelUniqueWork(DataUploadWorker::class.java.toString() + "::SINGLE")
        WorkManager.getInstance(context).cancelUniqueWork(ConfigRefreshWorker::class.java.toString() + "::SINGLE")
    }

}
