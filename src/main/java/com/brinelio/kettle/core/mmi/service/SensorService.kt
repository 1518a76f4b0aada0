/*
 * Runs a sensor collection as a started service. onStartCommand calls startSensorCollection, which
 * on API 26+ tries to enter the foreground with a transport-mode notification and then starts a
 * SensorCollector. When the collector reports a transport mode, the result is sent as a local
 * broadcast on the SDK context. The collector and the service are then stopped. onCreate records
 * the running service in the companion's instance field.
 */
package com.brinelio.kettle.core.mmi.service

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.brinelio.kettle.core.api.KettleSdk
import app.kettle.core.KettleLogger
import app.kettle.core.SensorCollector
import app.kettle.core.TransportModeClassifier
import app.kettle.core.TransportModeNotification
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class SensorService : Service() {
    private var foregroundNotifier: TransportModeNotification? = null

    private fun startSensorCollection() {
        KettleLogger.logDebug("SensorService", "run()")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                foregroundNotifier = TransportModeNotification(493847)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // API 29+ passes the location foreground service type explicitly, while older
                    // versions use the two-argument overload.
                    startForeground(493847, foregroundNotifier!!.notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
                } else {
                    startForeground(493847, foregroundNotifier!!.notification)
                }
            } catch (ex: Exception) {
                // If starting in the foreground throws, the classifier's collector is started as a
                // fallback, but the SensorCollector below still runs as well.
                KettleLogger.logInfo("SensorService", "Failed to start in foreground, attempting to run collector outside of service")
                TransportModeClassifier.get().startCollector()
            }
        }
        val sensorCollector = SensorCollector()
        // After broadcasting a result, the callback stops both the collector and the service.
        sensorCollector.start { transportMode ->
            KettleLogger.logDebug("SensorService", "sensorCollector.block()")
            val intent = Intent("com.brinelio.mmi.DATA_AVAILABLE")
            intent.putExtra("com.brinelio.mmi.DATA_AVAILABLE", transportMode)
            LocalBroadcastManager.getInstance(KettleSdk.getInstance().context).sendBroadcast(intent)
            sensorCollector.stop()
            shutdown()
        }
    }

    fun shutdown() {
        KettleLogger.logDebug("SensorService", "stop()")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        KettleLogger.logDebug("SensorService", "onStartCommand()")
        startSensorCollection()
        // START_STICKY lets the system restart the service after it is killed, and a restart calls
        // onStartCommand again with a null intent, re-running collection.
        return START_STICKY
    }

    companion object {
        private var instance: SensorService? = null
    }
}
