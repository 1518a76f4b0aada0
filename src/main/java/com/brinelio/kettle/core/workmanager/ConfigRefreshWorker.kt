/*
 * Bridges the callback-based configuration fetch into WorkManager's blocking doWork. runBlocking
 * with suspendCoroutine holds the worker thread until fetchConfiguration hands back a Boolean, and
 * that Boolean alone decides between success and retry.
 */
package com.brinelio.kettle.core.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.ConfigManager
import app.kettle.core.KettleLogger
import com.brinelio.kettle.core.api.KettleSdk
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking

/**
 * Fetches the remote configuration again (WorkScheduler.scheduleConfigRefresh). A fetch that fails
 * is retried by WorkManager.
 */
class ConfigRefreshWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Called first because the worker may run in a process where nothing has set up the SDK,
        // and ConfigManager is reached only after that.
        KettleSdk.init(applicationContext)
        KettleLogger.logVerbose("CRW", "Refreshing configuration")
        val fetched = runBlocking {
            suspendCoroutine<Boolean> { ConfigManager.get().fetchConfiguration(it) }
        }
        return if (fetched) Result.success() else Result.retry()
    }
}
