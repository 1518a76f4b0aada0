/*
 * Serializable copy of a beacon event, built from the core BeaconEvent by companion factories that
 * convert nested location and telemetry to their DTOs.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.BeaconEvent
import kotlinx.serialization.Serializable

@Serializable
data class BeaconEventDto(
    val timestamp: Long,
    val distance: Double?,
    val rssi: Int,
    val location: LocationEventDto?,
    val telemetry: TelemetryEventDto?,
    val calibratedPower: Int?,
    val macAddress: String,
) {
    companion object {
        /**
         * Distance is always null in the result; a null location or telemetry stays null.
         */
        fun from(beaconEvent: BeaconEvent, simple: Boolean = true) = BeaconEventDto(
            timestamp = beaconEvent.timestamp,
            rssi = beaconEvent.rssi,
            location = beaconEvent.location?.let { LocationEventDto.from(it) },
            telemetry = beaconEvent.telemetry?.let { TelemetryEventDto.from(it) },
            calibratedPower = beaconEvent.calibratedPower,
            macAddress = beaconEvent.macAddress,
            distance = null
        )

        /**
         * Maps each event in order through the single-event factory; empty input gives an empty
         * list.
         */
        fun from(beaconEvents: List<BeaconEvent>, simple: Boolean = true) =
            beaconEvents.map { from(it, simple = simple) }
    }
}
