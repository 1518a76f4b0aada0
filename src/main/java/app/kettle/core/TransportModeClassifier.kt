/*
 * Classifies the transport mode from sensor samples with a bundled TensorFlow Lite model.
 * startInference starts SensorService, or falls back to a SensorCollector on the main thread, and
 * sample batches arrive as local DATA_AVAILABLE broadcasts. The receiver runs the interpreter on
 * each FloatArray, picks the highest of five scores, and broadcasts the result as JSON under
 * PREDICTION_DATA. Publishing resets the prediction state, stops the service and clears the
 * started flag, so startInference accepts a new call after each published prediction.
 */
package app.kettle.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.brinelio.kettle.core.api.KettleSdk
import com.brinelio.kettle.core.mmi.service.SensorService
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import org.tensorflow.lite.Interpreter

class TransportModeClassifier private constructor(context: Context) {
    companion object : LazySingleton<TransportModeClassifier>(:: TransportModeClassifier)

    private val context: Context
    private var started: Boolean = false
    private var lastProbability = 0F
    private var serviceIntent: Intent? = null

    init {

        this.context = context
    }

    private var latestInput = FloatArray(0)
    private var latestPrediction = Prediction()
    private var latestMode = ""

    private val dataReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {

                // Only this action with a FloatArray extra under the same key is handled. Anything
                // else is dropped without a prediction.
                if (intent?.action == "com.brinelio.mmi.DATA_AVAILABLE") {
                    val samples =
                        intent?.extras?.get("com.brinelio.mmi.DATA_AVAILABLE")
                    if (samples != null && samples is FloatArray) {
                        latestInput = samples
                        inferMode(latestInput)
                        latestPrediction =
                            latestPrediction.copy(processedData = latestInput)
                        publishPrediction()
                    }
                }
            }
        }

    // Load the TFLite model
    private var modelBuffer: ByteBuffer = loadModel()
    /**
     * modelBuffer is initialized through loadModel, which reads context, so these properties must
     * stay declared after the init block that assigns context. The interpreter is built on that
     * mapped buffer.
     */
    private var interpreter: Interpreter = Interpreter(modelBuffer)

    init {
        // Registers on the KettleSdk context's LocalBroadcastManager, the same one used by
        // publishPrediction and startCollector, so samples and predictions travel in-process only.
        val manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(KettleSdk.getInstance().context)
        val intentFilter = IntentFilter("com.brinelio.mmi.DATA_AVAILABLE")
        manager.registerReceiver(dataReceiver, intentFilter)
    }

    private fun argmax(array: FloatArray): Pair<Int, Float> {
        // For scores [0.1, 0.7, 0.2, 0, 0] this returns 1 to 0.7. On a tie, maxByOrNull keeps the
        // first index.
        val maxIndex = array.indices.maxByOrNull { array[it] } ?: -1
        return maxIndex to array[maxIndex]
    }

    private fun modeName(index: Int): String {
        // Indices follow the five output slots filled in inferMode. Any other index maps to
        // UNKNOWN.
        return when (index) {
            0 -> "BUS"
            1 -> "METRO"
            2 -> "OTHER"
            3 -> "TRAIN"
            4 -> "TRAM"
            else -> "UNKNOWN"
        }
    }

    private fun publishPrediction() {
        val result = Intent("com.brinelio.mmi.PREDICTION_DATA")
        result.putExtra("com.brinelio.mmi.EXTRA_PREDICTION", latestPrediction.toJson())

        val manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(KettleSdk.getInstance().context)
        manager.sendBroadcast(result)

        // Runs after the broadcast, so the JSON is built before the state is cleared. Clearing
        // started lets the next startInference call begin again.
        reset()
        started = false
    }

    private fun inferMode(data: FloatArray) {

        KettleLogger.logDebugRemote("INFERENCE", "runInference()")
        // One row of five class scores, matching the five names in modeName.
        val output = Array(1) { FloatArray(5) }

        // The sample array is passed to the interpreter as is, so its length must fit the model's
        // input shape.
        interpreter.run(data, output)

        val (maxIndex, maxProbability) = argmax(output[0])
        latestMode = modeName(maxIndex)
        lastProbability = maxProbability

        latestPrediction =
            latestPrediction.copy(predictedMode = latestMode, probability = lastProbability)

        KettleLogger.logDebugRemote("INFERENCE", "**predictedObject**")
        KettleLogger.logDebugRemote("INFERENCE", "Mode: ${latestPrediction.predictedMode}")
        KettleLogger.logDebugRemote("INFERENCE", "Probability: ${latestPrediction.probability}")
    }

    private fun loadModel(): ByteBuffer {
        // openFd works only for assets stored uncompressed in the package. It returns an offset
        // and length into the package file.
        val modelFileDescriptor = context.assets.openFd("model.tflite")
        val inputStream = FileInputStream(modelFileDescriptor.fileDescriptor)
        val fileChannel = inputStream.channel
        val startOffset = modelFileDescriptor.startOffset
        val declaredLength = modelFileDescriptor.declaredLength
        // Maps only the asset's region, from startOffset for declaredLength bytes, as a read-only
        // buffer.
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
    }


    /**
     * Reset the pipeline parameters
     */
    private fun reset() {
        // Model parameters
        latestInput = FloatArray(0)
        latestPrediction = Prediction()
        latestMode = ""
        lastProbability = 0F

        try{
            // If stopService throws, the error is logged and serviceIntent keeps its value.
            context.stopService(serviceIntent)
            serviceIntent = null
        } catch(e: Exception){
            KettleLogger.logError(e, "INFERENCE", "Failed to stop foreground service")
        }
    }

    private fun startSensorService(){
        KettleLogger.logDebugRemote("INFERENCE", "start()")
        serviceIntent = Intent(context.applicationContext, SensorService::class.java)

        try{
            // From Android O on, a service started this way must be started with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.applicationContext.startForegroundService(serviceIntent)
            } else {
                context.applicationContext.startService(serviceIntent)
            }
        } catch (e: Exception){
            // Fallback path: the collector runs in this process without the service.
            KettleLogger.logVerboseRemote("INFERENCE", "Failed to start foreground service, attempting to run collector outside of service")
            startCollector()
        }
    }

    // Begin running the sensor data pipeline
    fun startInference() {
        KettleLogger.logDebugRemote("INFERENCE", "inferTransportMode()")
        // Prevents a second service start while a cycle is running. started stays true until
        // publishPrediction clears it.
        if (started){
            return
        }

        started = true
        startSensorService()
    }

    fun startCollector(){
        // SensorCollector's CountDownTimer needs a Looper, so it is built on the main thread.
        Handler(Looper.getMainLooper()).post {
            val sensorCollector = SensorCollector()
            // Each batch is rebroadcast as DATA_AVAILABLE, so it reaches dataReceiver the same way
            // as service data. The collector stops after its first batch.
            sensorCollector.start(){
                val intent = Intent("com.brinelio.mmi.DATA_AVAILABLE")
                intent.putExtra("com.brinelio.mmi.DATA_AVAILABLE", it)

                val manager: LocalBroadcastManager = LocalBroadcastManager.getInstance(KettleSdk.getInstance().context)
                manager.sendBroadcast(intent)

                sensorCollector.stop()
            }
        }
    }
}
