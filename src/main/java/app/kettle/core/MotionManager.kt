/*
 * Keeps a running step total in SharedPreferences from the step counter sensor. Each reading is
 * compared with the last stored reading, and the difference is added to STEP_COUNT.
 * DatabaseManager reads the total at an activity's ENTER and EXIT to count the steps between them.
 */
package app.kettle.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Counts steps from the step counter sensor, whose value is the total since the device booted.
 * The steps counted here survive process restarts and reboots.
 */
class MotionManager private constructor(private val context: Context) : SensorEventListener {
    companion object : LazySingleton<MotionManager>({ MotionManager(it) })

    private val prefs = context.getSharedPreferences("com.brinelio.kettle.motion", Context.MODE_PRIVATE)
    private var listening = false

    fun startSensorListening() {
        // Does nothing when already registered or when hasActivityRecognition is false.
        if (listening || !context.hasActivityRecognition()) return
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        if (stepCounter == null) {
            KettleLogger.logDebug("MM", "No step counter on this device")
            return
        }
        // listening takes registerListener's result, so a failed registration lets a later call
        // try again.
        listening = sensorManager.registerListener(this, stepCounter, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * Drops the sensor baseline, so the next reading sets it afresh.
     */
    fun reset() {
        prefs.edit().remove("LAST_SENSOR_VALUE").apply()
    }

    /**
     * All steps counted so far.
     */
    fun getStepCount(): Float = prefs.getFloat("STEP_COUNT", 0f)

    override fun onSensorChanged(event: SensorEvent?) {
        if (event?.sensor?.type != Sensor.TYPE_STEP_COUNTER) return
        val value = event.values[0]
        val last = prefs.getFloat("LAST_SENSOR_VALUE", -1f)
        // The first reading only sets the baseline; a value below the last one means the sensor
        // restarted from zero without a reset.
        val steps = if (last < 0f) 0f else if (value < last) value else value - last
        // The new reading becomes the baseline in the same edit that updates the total.
        prefs.edit().putFloat("LAST_SENSOR_VALUE", value).putFloat("STEP_COUNT", getStepCount() + steps).apply()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
