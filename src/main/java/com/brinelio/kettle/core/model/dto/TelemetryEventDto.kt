/*
 * Serializable snapshot of one telemetry reading (battery millivolts, temperature and timestamp),
 * built from a TelemetryEvent through the companion's from.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.TelemetryEvent
import kotlinx.serialization.Serializable

@Serializable
data class TelemetryEventDto(
    val batteryMilliVolts: Int,
    val temperature: Float,
    val timestamp: Long
) {
    companion object {
        /**
         * Copies the three fields unchanged, with no unit conversion or validation.
         */
        fun from(telemetryEvent: TelemetryEvent): TelemetryEventDto {
            return TelemetryEventDto(
                batteryMilliVolts = telemetryEvent.batteryMilliVolts,
                temperature = telemetryEvent.temperature,
                timestamp = telemetryEvent.timestamp
            )
        }
    }
}
