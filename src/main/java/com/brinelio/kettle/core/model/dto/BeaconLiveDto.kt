package com.brinelio.kettle.core.model.dto

import app.kettle.core.BeaconEvent
import kotlinx.serialization.Serializable

/**
 * A single reading of a scanned beacon, with the location of the event if one is known.
 */
@Serializable
data class BeaconLiveDto(
    val uuid: String,
    val major: Int?,
    val minor: Int?,
    val mac: String,
    val rssi: Int,
    val timestamp: Long,
    val location: LocationEventDto?,
    val calibratedPower: Int?
) {
    companion object {
        /**
         * Location stays null when the event has none; otherwise LocationEventDto.from hides its
         * coordinates in production mode unless fullLocation is set. All other fields are copied
         * as they are, with macAddress stored as mac.
         */
        fun from(beaconEvent: BeaconEvent, fullLocation: Boolean = true) =
            BeaconLiveDto(
                uuid = beaconEvent.uuid,
                major = beaconEvent.major,
                minor = beaconEvent.minor,
                mac = beaconEvent.macAddress,
                rssi = beaconEvent.rssi,
                timestamp = beaconEvent.timestamp,
                location = beaconEvent.location?.let { LocationEventDto.from(it, !fullLocation) },
                calibratedPower = beaconEvent.calibratedPower
            )
    }
}
