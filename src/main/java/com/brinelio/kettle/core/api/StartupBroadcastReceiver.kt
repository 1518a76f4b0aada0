/*
 * Rebuilds the SDK from the application context whenever a broadcast arrives, then resets
 * MotionManager and restarts the SDK.
 */
package com.brinelio.kettle.core.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.kettle.core.KettleLogger
import app.kettle.core.MotionManager

class StartupBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        KettleLogger.logInfoDefault("SBR", "Received ${intent?.action}")
        // Logged before this check, so a broadcast with a null context is still recorded.
        if (context == null) return

        KettleSdk.init(context.applicationContext)
        MotionManager.getInstance().reset()
        KettleSdk.getInstance().restartSdk()
    }
}
