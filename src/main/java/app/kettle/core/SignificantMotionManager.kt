/*
 * Arms the device's significant-motion trigger sensor and reacts when it fires. Each request first
 * cancels any pending trigger for the shared listener and then registers that listener again. When
 * the trigger fires, the listener re-arms it through the singleton and starts a priority scan on
 * BeaconScanManager, so every further trigger produces another scan.
 */
package app.kettle.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener
import com.brinelio.kettle.core.api.KettleSdk

class SignificantMotionManager
    private constructor(private val context: Context) {
        companion object : LazySingleton<SignificantMotionManager>({ SignificantMotionManager(it) })

        // Held in a field so that cancelRequest passes the same instance that requestTriggerSensor
        // received; a new listener would not match the registration.
        private val listener = SignificantMotionListener()
        private val noOpListener = NoOpTriggerListener()

        private fun cancelRequest() {
            KettleLogger.logVerbose("SMM", "Activity: Removing significant motion change")
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager.cancelTriggerSensor(
                listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION),
            )
        }

        fun reset() {
        }

        fun requestSignificantMotion() {
            cancelRequest()
            KettleLogger.logDebugRemote("SMM", "Activity: Requesting significant motion change")
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            sensorManager.requestTriggerSensor(
                listener,
                sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION),
            )
        }

        /**
         * Re-arms the one-shot significant motion trigger and starts a priority beacon scan.
         */
        class SignificantMotionListener : TriggerEventListener() {
            override fun onTrigger(event: TriggerEvent?) {
                // A trigger sensor disarms itself after firing once, so it is requested again here
                // to catch the next motion.
                getOrCreate(KettleSdk.getInstance().context).requestSignificantMotion()
                BeaconScanManager.get().startPriorityScan()
            }
        }

        class NoOpTriggerListener : TriggerEventListener() {
            override fun onTrigger(event: TriggerEvent?) {
                // no-op
            }
        }
    }
