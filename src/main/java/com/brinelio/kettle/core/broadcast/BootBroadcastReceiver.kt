/*
 * Puts the SDK to sleep on the custom SHUTDOWN action and wakes its modules on WAKEUP. It
 * initialises the SDK first so that getInstance() has an instance to act on, and any other action
 * only initialises it.
 */
package com.brinelio.kettle.core.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.brinelio.kettle.core.api.KettleSdk
import app.kettle.core.KettleLogger

class BootBroadcastReceiver : BroadcastReceiver() {
    companion object {}
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        context ?: return
        KettleSdk.init(context.applicationContext)

        if (intent.action == "com.brinelio.kettle.BootBroadcastReceiver.SHUTDOWN") {
            KettleLogger.logDebug("SHBR", "Transitioning to sleep")
            KettleSdk.getInstance().shutdown()
        }

        // An intent carries one action, so at most one of these two independent checks matches.
        if (intent.action == "com.brinelio.kettle.BootBroadcastReceiver.WAKEUP") {
            KettleLogger.logDebug("SHBR", "Transitioning out of sleep")
            KettleSdk.getInstance().startModules()
        }
    }
}
