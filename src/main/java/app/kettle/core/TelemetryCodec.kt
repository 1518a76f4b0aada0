/*
 * Converts telemetry events to and from JSON through JsonHelper, turning null or blank input and
 * any encode or decode exception into an empty string or null instead of throwing.
 */
package app.kettle.core

class TelemetryCodec {
    fun serialize(event: TelemetryEvent?): String {
        if (event == null) return ""
        return try {
            JsonHelper.encode(TelemetryEvent.serializer(), event)
        } catch (e: Exception) {
            ""
        }
    }

    fun deserialize(telemetryString: String): TelemetryEvent? {
        if (telemetryString.isBlank()) {
            return null
        }
        return try {
            JsonHelper.decode(TelemetryEvent.serializer(), telemetryString)
        } catch (e: Exception) {
            null
        }
    }
}
