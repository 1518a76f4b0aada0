/*
 * Converts EtlLocation records into serializable VerifyLocationInput values, one per location in
 * input order, formatting each millisecond timestamp as a UTC string through TimeUtils.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.EtlLocation
import app.kettle.core.TimeUtils
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
data class VerifyLocationInput(
    val timestamp: String,
    val speed: Float?,
    val hacc: Float,
    val latitude: Double,
    val longitude: Double
) {
    companion object {
        fun from(locations: List<EtlLocation>): List<VerifyLocationInput> {
            // An empty list gives an empty list; horizontalAccuracy is carried as hacc, and speed
            // and coordinates pass through unchanged.
            return locations.map { loc ->
                VerifyLocationInput(
                    timestamp = TimeUtils.formatUtc(Date(loc.timestamp)),
                    speed = loc.speed,
                    hacc = loc.horizontalAccuracy,
                    latitude = loc.latitude,
                    longitude = loc.longitude
                )
            }
        }
    }
}
