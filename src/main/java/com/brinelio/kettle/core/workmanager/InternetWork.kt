/*
 * Runs on every period whatever the SDK state. It asks for a configuration fetch without waiting
 * on its outcome, and only while the SDK is started does it hand uploading and failed-upload
 * retries over to separate work requests. It always returns success, so the periodic work is never
 * retried or backed off.
 */
package com.brinelio.kettle.core.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.ConfigManager
import app.kettle.core.KettleLogger
import app.kettle.core.WorkScheduler
import com.brinelio.kettle.core.api.KettleSdk

/**
 * The periodic work that needs a network (WorkScheduler.scheduleInternetWork, kept while the SDK
 * is stopped): refreshes the configuration, which throttles itself by the started or stopped
 * interval, and, while the SDK is started, uploads the stored events and retries failed uploads.
 */
class InternetWork(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        KettleSdk.init(applicationContext)
        KettleLogger.logVerbose("IW", "Running $this")
        // Called without a callback, so a failed fetch cannot change this run's result.
        ConfigManager.get().fetchConfiguration()
        if (KettleSdk.getInstance().isSdkStarted()) {
            WorkScheduler.get().triggerDataUpload()
            WorkScheduler.get().scheduleFailedUploadRetry()
        }
        return Result.success()
    }
}
