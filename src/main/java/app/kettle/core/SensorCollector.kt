/*
 * SensorCollector gathers readings from six motion and environment sensors for ten seconds and
 * turns them into one fixed-order float feature vector. start() stores the callback, checks that
 * every sensor exists, registers this object as the listener for all six and starts the timer.
 * onSensorChanged sends each event, by sensor type, to an add method that appends its axis values
 * to per-axis lists. When the timer finishes, computeFeatures() reads those lists and the callback
 * receives the result. stop() unregisters the listener and cancels the timer, which prevents the
 * callback.
 */
package app.kettle.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.CountDownTimer
import com.brinelio.kettle.core.api.KettleSdk
import stats.Statistics
import java.util.concurrent.TimeUnit

/**
 * Collects and aggregates sensor data from device sensors.
 *
 * **Flow**:
 * - Registers for sensor updates from the accelerometer, gyroscope, magnetometer, pressure, rotation vector, and game rotation vector sensors
 * - Collects data over a 10-second collection window
 * - Computes percentiles, means and deviations of the collected data into a feature vector
 * - Invokes callback with the feature vector when collection completes
 *
 * **Sensor Availability**:
 * - All six sensor types must be present; otherwise collection does not start and the missing sensors are logged
 */
class SensorCollector() : SensorEventListener {

    /**
     * The SensorManager is resolved once, at construction, from the SDK singleton's context. The
     * SDK must therefore be set up before an instance is created.
     */
    private val sensorManager =
        KettleSdk.getInstance().context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Each list holds one axis of one sensor and grows by one entry per event. start() and stop()
     * never empty these lists, so samples from any earlier run stay in them and are included in
     * the statistics.
     */
    private val accelX = mutableListOf<Float>()
    private val accelY = mutableListOf<Float>()
    private val accelZ = mutableListOf<Float>()
    private val magX = mutableListOf<Float>()
    private val magY = mutableListOf<Float>()
    private val magZ = mutableListOf<Float>()
    private val gyroX = mutableListOf<Float>()
    private val gyroY = mutableListOf<Float>()
    private val gyroZ = mutableListOf<Float>()
    private val gameRotX = mutableListOf<Float>()
    private val gameRotY = mutableListOf<Float>()
    private val gameRotZ = mutableListOf<Float>()
    private val rotX = mutableListOf<Float>()
    private val rotY = mutableListOf<Float>()
    private val rotZ = mutableListOf<Float>()
    private val pressureValues = mutableListOf<Float>()
    /**
     * start() sets this to true, and onFinish clears it after the callback runs. It is also set
     * when start() finds a sensor missing, but in that case the timer never starts.
     */
    private var collecting = false

    /**
     * These six fields are assigned only when all six sensor types are present. Until then they
     * stay null.
     */
    private var accelerometerSensor: Sensor? = null
    private var magnetometerSensor: Sensor? = null
    private var pressureSensor: Sensor? = null
    private var gyroscopeSensor: Sensor? = null
    private var gameRotationVectorSensor: Sensor? = null
    private var rotationVectorSensor: Sensor? = null
    /**
     * This is lateinit, and only start() assigns it. It is always assigned before timer.start(),
     * so onFinish never reads it before it is set.
     */
    private lateinit var callback: (FloatArray) -> Unit // Invoked when data collection completes
    /**
     * The timer runs for 10000 ms and ticks every 1000 ms. The ticks only log.
     */
    private val timer = object : CountDownTimer(10000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // toSeconds truncates, so a tick at 9500 ms left logs 9.
            KettleLogger.logDebug("SENSOR_COLLECTOR", "Seconds until data collection is finished: ${
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)}")
        }

        // The features are computed before collecting is cleared. Listeners stay registered after
        // this point, so later events are still appended until stop() is called.
        override fun onFinish() {
            if (collecting) {
                callback(computeFeatures())
                collecting = false
            }
        }
    }


    /**
     * values[0], [1] and [2] are the sensor's x, y and z components.
     */
    private fun addAccelerometerSample(e: SensorEvent) {
        accelX.add(e.values[0])
        accelY.add(e.values[1])
        accelZ.add(e.values[2])
    }

    // Build the feature vector from percentiles, means and deviations of the collected samples
    private fun computeFeatures(): FloatArray {
        // The vector always has 56 entries. Callers can only tell the features apart by position,
        // so adding, removing or reordering a line changes what every later index means. rotY is
        // never read here, and gameRotZ contributes only its 75th percentile. average() returns
        // NaN when a list is empty. For example, accelZ = [9.7, 9.9] gives 9.8 for the second
        // entry.
        return floatArrayOf(
            Statistics.percentile(gyroX, 75.0).toFloat(),
            accelZ.average().toFloat(),
            Statistics.percentile(accelZ, 50.0).toFloat(),
            magZ.average().toFloat(),
            Statistics.deviation(magY).toFloat(),
            Statistics.percentile(accelX, 75.0).toFloat(),
            Statistics.percentile(gyroY, 75.0).toFloat(),
            Statistics.percentile(magZ, 50.0).toFloat(),
            Statistics.percentile(accelX, 50.0).toFloat(),
            pressureValues.average().toFloat(),
            Statistics.percentile(pressureValues, 50.0).toFloat(),
            Statistics.percentile(pressureValues, 75.0).toFloat(),
            Statistics.deviation(accelY).toFloat(),
            accelX.average().toFloat(),
            Statistics.percentile(magY, 75.0).toFloat(),
            accelY.average().toFloat(),
            Statistics.percentile(magX, 75.0).toFloat(),
            Statistics.percentile(accelY, 75.0).toFloat(),
            Statistics.percentile(accelZ, 75.0).toFloat(),
            Statistics.percentile(magZ, 75.0).toFloat(),
            Statistics.percentile(pressureValues, 25.0).toFloat(),
            magX.average().toFloat(),
            Statistics.percentile(magX, 50.0).toFloat(),
            Statistics.percentile(accelZ, 25.0).toFloat(),
            gyroZ.average().toFloat(),
            Statistics.percentile(accelY, 50.0).toFloat(),
            Statistics.deviation(accelX).toFloat(),
            Statistics.percentile(gyroY, 50.0).toFloat(),
            gyroY.average().toFloat(),
            magY.average().toFloat(),
            Statistics.percentile(magY, 50.0).toFloat(),
            Statistics.percentile(magX, 25.0).toFloat(),
            Statistics.percentile(accelX, 25.0).toFloat(),
            Statistics.deviation(accelZ).toFloat(),
            Statistics.percentile(gyroX, 50.0).toFloat(),
            Statistics.percentile(gyroZ, 50.0).toFloat(),
            Statistics.deviation(gyroZ).toFloat(),
            gyroX.average().toFloat(),
            Statistics.percentile(accelY, 25.0).toFloat(),
            Statistics.percentile(magZ, 25.0).toFloat(),
            Statistics.percentile(gyroZ, 75.0).toFloat(),
            Statistics.percentile(gameRotY, 75.0).toFloat(),
            Statistics.percentile(gameRotZ, 75.0).toFloat(),
            Statistics.percentile(gameRotX, 50.0).toFloat(),
            Statistics.percentile(rotX, 50.0).toFloat(),
            Statistics.percentile(gameRotX, 25.0).toFloat(),
            Statistics.percentile(rotX, 25.0).toFloat(),
            Statistics.deviation(rotZ).toFloat(),
            Statistics.deviation(pressureValues).toFloat(),
            rotX.average().toFloat(),
            gameRotX.average().toFloat(),
            Statistics.deviation(magX).toFloat(),
            Statistics.percentile(magY, 25.0).toFloat(),
            Statistics.percentile(gyroZ, 25.0).toFloat(),
            Statistics.percentile(gyroY, 25.0).toFloat(),
            Statistics.percentile(gyroX, 25.0).toFloat(),
        )
    }

    /**
     * The game rotation vector fills these three lists from its first three values.
     */
    private fun addGameRotationSample(e: SensorEvent) {
        gameRotX.add(e.values[0])
        gameRotY.add(e.values[1])
        gameRotZ.add(e.values[2])
    }

    /**
     * Gyroscope events fill the three gyro lists, one per axis.
     */
    private fun addGyroscopeSample(e: SensorEvent) {
        gyroX.add(e.values[0])
        gyroY.add(e.values[1])
        gyroZ.add(e.values[2])
    }

    private fun addMagnetometerSample(e: SensorEvent) {
        magX.add(e.values[0])
        magY.add(e.values[1])
        magZ.add(e.values[2])
    }

    /**
     * Pressure events carry one value, so only values[0] is read.
     */
    private fun addPressureSample(e: SensorEvent) {
        pressureValues.add(e.values[0])
    }


    /**
     * Only the first three rotation vector values are kept. rotY is filled but never read by
     * computeFeatures.
     */
    private fun addRotationVectorSample(e: SensorEvent) {
        rotX.add(e.values[0])
        rotY.add(e.values[1])
        rotZ.add(e.values[2])
    }


    /**
     * Begins sensor data collection and registers all sensor listeners.
     *
     * **Flow**:
     * 1. Stores the callback for the feature vector
     * 2. Enumerates and logs all available sensors on the device
     * 3. Conditionally registers listeners if all required sensor types are present
     * 4. Starts a 10-second collection timer on success
     * 5. Logs missing sensors if collection fails
     *
     * **Required Sensors** (all must be present to start):
     * - Accelerometer
     * - Magnetometer
     * - Pressure Sensor
     * - Gyroscope
     * - Rotation Vector
     * - Game Rotation Vector
     *
     * **Non-blocking**: Returns immediately; data collection and processing occur asynchronously.
     *
     * @param callback
     * Function to be invoked with the feature array after 10-second window
     */
    fun start(callback: (FloatArray) -> Unit) {
        // The callback is stored first so that onFinish has a target whichever branch runs below.
        this.callback = callback
        collecting = true

        // Log all available sensors for debugging
        val deviceSensors = sensorManager.getSensorList(Sensor.TYPE_ALL)
        KettleLogger.logDebug("SENSOR_COLLECTOR", "Available Sensors")
        // This loop only logs; its output does not affect which sensors are used.
        deviceSensors.forEach { sensor ->
            KettleLogger.logInfo("SENSOR_COLLECTOR", "   $sensor")
        }

        // All six default sensors must be non-null. If any one is missing, nothing is registered,
        // the timer never runs, and the callback is never invoked.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
            sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null &&
            sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null &&
            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null &&
            sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) != null
        ) {
            // Store sensor references
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            // Each sensor is fetched again here rather than reused from the check above.
            magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
            gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
            gameRotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)
            rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)

            // Register all listeners with normal collection rate
            sensorManager.registerListener(this, magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
            // The same listener is registered for all six sensors. onSensorChanged tells the
            // events apart by sensor type.
            sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager.registerListener(this, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager.registerListener(this, gameRotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL)
            sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL)
            // The timer starts only after all six registrations, so the ten-second window counts
            // from here.
            timer.start()
        } else {
            // This logs true or false for each of the six types so the missing one can be found.
            KettleLogger.logDebug("SENSOR_COLLECTOR", "Missing sensor! Available: TYPE_ACCELEROMETER = ${
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null} ," +
                    "TYPE_MAGNETIC_FIELD = ${
                        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null} ," +
                    "TYPE_PRESSURE = ${
                        sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null} ," +
                    "TYPE_GYROSCOPE = ${
                        sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null}" +
                    ",TYPE_GAME_ROTATION_VECTOR = ${
                        sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) != null}" +
                    ",TYPE_ROTATION_VECTOR = ${
                        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null} " +
                    ""
                    )
        }
    }

    /**
     * unregisterListener(this) removes all six registrations at once. Cancelling the timer before
     * it finishes means the callback is not called for this run, and collecting stays true.
     */
    fun stop() {
        sensorManager.unregisterListener(this)
        timer.cancel()
    }

    /**
     * Accuracy changes are ignored; every reading is stored whatever its accuracy.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * A null event, or an event with any other sensor type, matches no branch and is dropped. In
     * each branch, e!! cannot throw, because a non-null type means e was non-null.
     */
    override fun onSensorChanged(e: SensorEvent?) {
        when (e?.sensor?.type) {
            Sensor.TYPE_MAGNETIC_FIELD -> addMagnetometerSample(e!!)
            Sensor.TYPE_ACCELEROMETER -> addAccelerometerSample(e!!)
            Sensor.TYPE_PRESSURE -> addPressureSample(e!!)
            Sensor.TYPE_GYROSCOPE -> addGyroscopeSample(e!!)
            Sensor.TYPE_GAME_ROTATION_VECTOR -> addGameRotationSample(e!!)
            Sensor.TYPE_ROTATION_VECTOR -> addRotationVectorSample(e!!)
        }
    }
}
