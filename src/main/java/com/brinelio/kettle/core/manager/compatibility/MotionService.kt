/*
 * A started-only service; every start command asks the shared MotionManager to listen to sensors.
 */
package com.brinelio.kettle.core.manager.compatibility

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.kettle.core.MotionManager

/**
 * Keeps step counting alive in the background below Android 8, where KettleSdk starts it while
 * the SDK runs and stops it when the SDK sleeps.
 */
class MotionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        MotionManager.getOrCreate(applicationContext).startSensorListening()
        // Sticky, so the system recreates the service after killing it and calls onStartCommand
        // again with a null intent.
        return START_STICKY
    }
}
