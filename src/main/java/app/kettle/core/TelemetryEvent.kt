/*
 * Turns a decoded telemetry packet into a serializable record. Battery and temperature are copied
 * as they are, and the packet's timestamp goes through TimeUtils.toWallClockMillis.
 */
package app.kettle.core

import kotlinx.serialization.Serializable

/**
 * The Eddystone telemetry stored with a beacon event (TelemetryCodec); timestamp is wall-clock
 * milliseconds.
 */
@Serializable
data class TelemetryEvent(
    val batteryMilliVolts: Int,
    val temperature: Float,
    val timestamp: Long,
) {
    companion object {
        fun from(packet: TlmPacket) = TelemetryEvent(
            batteryMilliVolts = packet.batteryMilliVolts,
            temperature = packet.temperature,
            timestamp = TimeUtils.toWallClockMillis(packet.timestamp),
        )
    }
}
