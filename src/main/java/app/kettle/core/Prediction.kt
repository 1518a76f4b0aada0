package app.kettle.core

import android.content.Intent
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
/**
 * Represents a prediction result.
 *
 * **Serialization**: Uses Kotlinx.Serialization for JSON encoding/decoding.
 *
 * **Fields**:
 * - `predictedMode`: The predicted mode label
 * - `probability`: Probability of the predicted mode
 * - `processedData`: Feature vector the prediction was made from
 *
 * @property predictedMode Predicted mode label
 * @property probability Probability of the predicted mode
 * @property processedData Feature array the prediction was made from
 */
@SerialName("com.brinelio.kettle.core.mmi.model.Prediction")
data class Prediction(
    val predictedMode: String = "",
    val probability: Float = 0.0f,
    val processedData: FloatArray = FloatArray(0),
) {
    /**
     * Serializes this prediction to a JSON string.
     *
     * @return JSON representation of this prediction
     */
    fun toJson(): String = JsonHelper.encode(serializer(), this)

    /**
     * Arrays use reference equality, so processedData is compared by content; without this, two
     * predictions decoded from the same JSON would not be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Prediction
        if (predictedMode != other.predictedMode) return false
        if (probability != other.probability) return false
        if (!processedData.contentEquals(other.processedData)) return false
        return true
    }

    /**
     * Must agree with equals: processedData is hashed by content, so equal predictions give equal
     * hashes in sets and maps.
     */
    override fun hashCode(): Int {
        var result = predictedMode.hashCode()
        result = 31 * result + probability.hashCode()
        result = 31 * result + processedData.contentHashCode()
        return result
    }

    companion object {
        /**
         * Intent action and extra used to carry a serialized prediction.
         */
        object IntentConstants {
            /** Intent action for prediction broadcasts */
            const val ACTION_PREDICTION = "com.brinelio.mmi.PREDICTION_DATA"

            /** Intent extra key containing serialized Prediction JSON */
            const val EXTRA_PREDICTION = "com.brinelio.mmi.EXTRA_PREDICTION"
        }

        /**
         * Extracts a Prediction from an Intent.
         *
         * **Flow**:
         * 1. Validate Intent is not null
         * 2. Check Intent action matches PREDICTION_DATA
         * 3. Extract EXTRA_PREDICTION field
         * 4. Deserialize JSON to Prediction object
         * 5. Return null if any step fails
         *
         * **Null Safety**: Returns null if Intent is invalid, action is wrong,
         * the extra is missing or blank, or deserialization fails.
         *
         * @param i The Intent to parse
         * @return Prediction object or null if extraction fails
         */
        fun fromIntent(i: Intent?): Prediction? {
            if (i == null) return null
            // Any other action yields null before the extras are read, even when an
            // EXTRA_PREDICTION payload is present.
            if (i.action != IntentConstants.ACTION_PREDICTION) return null
            if (i.hasExtra(IntentConstants.EXTRA_PREDICTION)) {
                // Null when the extra exists but is not a String, which the next check turns into
                // a null result.
                val r = i.getStringExtra(IntentConstants.EXTRA_PREDICTION)
                if (r != null && r.isNotBlank()) {
                    try {
                        // Decoding errors are logged and swallowed, so malformed JSON gives null
                        // rather than an exception.
                        return JsonHelper.decode(serializer(), r)
                    } catch (e: Exception) {
                        KettleLogger.logError(e, "Prediction", "Failed to unpack prediction")
                    }
                }
            }
            // Single exit for every failure path: missing extra, blank or non-String value, or a
            // decode error.
            return null
        }
    }
}
