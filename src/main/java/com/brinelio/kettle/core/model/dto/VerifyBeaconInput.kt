/*
 * Serializable beacon sighting sent for verification; from maps each ETLBeaconEvent one-to-one, in
 * order, formatting its millisecond timestamp with TimeUtils.formatUtc.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.ETLBeaconEvent
import app.kettle.core.TimeUtils
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
data class VerifyBeaconInput(
    val timestamp: String,
    val rssi: Int,
    val major: Int?,
    val minor: Int?,
    val uuid: String,
    val location: VerifyLocationInput?
) {
    companion object {
        fun from(beacons: List<ETLBeaconEvent>): List<VerifyBeaconInput> {
            // An empty input gives an empty list; rssi, major, minor and uuid are copied
            // unchanged.
            return beacons.map {
                // location is always left null here.
                VerifyBeaconInput(
                    timestamp = TimeUtils.formatUtc(Date(it.timestamp)),
                    rssi = it.rssi,
                    major = it.major,
                    minor = it.minor,
                    uuid = it.uuid,
                    location = null
                )
            }
        }
    }
}
