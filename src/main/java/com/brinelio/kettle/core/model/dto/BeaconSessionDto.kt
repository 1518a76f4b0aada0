/*
 * Builds a serializable record of one beacon's session from a first scanned event, keeping its
 * identity and start time, while duration and the event list stay mutable for later updates.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.BeaconEvent
import kotlinx.serialization.Serializable

/**
 * This object models a series of events that are scanned from a specified beacon
 */
@Serializable
data class BeaconSessionDto(
    val timestamp: Long,
    val uuid: String,
    val major: Int?,
    val minor: Int?,
    val mac: String,
    var duration: Long? = 0L,
    val events: MutableList<BeaconEventDto> = mutableListOf()
) {
    companion object {
        /**
         * Copies only the identity fields and the timestamp as the start time; rssi, location and
         * calibratedPower are dropped, duration starts at 0 and events starts empty, so the
         * starting event itself is not in the list.
         */
        fun startWith(beaconEvent: BeaconEvent) =
            BeaconSessionDto(
                timestamp = beaconEvent.timestamp,
                uuid = beaconEvent.uuid,
                major = beaconEvent.major,
                minor = beaconEvent.minor,
                mac = beaconEvent.macAddress,
            )
    }
}
