/*
 * Checks whether the SDK is started and motion is enabled, and restarts transition updates only
 * when both hold. It always returns success, so a run that skipped or restarted is never retried.
 */
package com.brinelio.kettle.core.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.ActivityTransitionManager
import app.kettle.core.FeatureToggle
import com.brinelio.kettle.core.api.KettleSdk

/**
 * Restarts the activity-transition updates of a started SDK with motion enabled (scheduled every
 * 30 minutes on Samsung devices, whose activity recognition stops delivering).
 */
class PeriodicActivityRecognitionRestartWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Initialised first so both checks below read the SDK's stored state even in a fresh
        // process.
        KettleSdk.init(applicationContext)
        if (KettleSdk.getInstance().isSdkStarted() && FeatureToggle.MOTION.isEnabled()) {
            ActivityTransitionManager.get().restart()
        }
        return Result.success()
    }
}
