/*
 * Converts a core jail event and its activity events into a serializable record for the SDK. The
 * converter reads the aggregation settings from `ConfigManager`, the H3 client from `H3Setup` and
 * the production flag from `KettleSdk`. It derives an H3 location string and a geohash for each
 * end of the event, and withholds the raw coordinates when aggregation and production mode are
 * both on.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.ActivityEvent
import app.kettle.core.ConfigManager
import app.kettle.core.Geohash
import app.kettle.core.H3Setup
import app.kettle.core.JailEvent
import com.brinelio.kettle.core.api.KettleSdk
import kotlinx.serialization.Serializable

@Serializable
data class JailEventDto(
    val startTimestamp: Long,
    val endTimestamp: Long,
    val startLocation: String?,
    val endLocation: String?,
    val startLatitude: Double?,
    val startLongitude: Double?,
    val endLatitude: Double?,
    val endLongitude: Double?,
    val startGeohash: String,
    val endGeohash: String,
    val distance: Int,
    val maxDistance: Int,
    val airDistance: Int,
    val locationEventCount: Int,
    val activities: List<ActivityEventDto>,
) {
    companion object {
        fun from(
            jailEvent: JailEvent,
            activities: List<ActivityEvent>
        ): JailEventDto {
            // Shadows the `activities` parameter, so the rest of the method sees only the
            // converted DTO list.
            val activities = activities.map { ActivityEventDto.from(it) }
            val aggregationEnabled = ConfigManager.get().configuration.aggregation.enabled
            val h3Client = H3Setup.get().h3Client
            // When `h3Client` is null, the safe call yields null and the string template turns it
            // into the text "null". So `startLocation` and `endLocation` are never Kotlin null
            // here.
            val startLocationH3 = "${h3Client?.indexLocation(jailEvent.startLatitude, jailEvent.startLongitude)}"
            val endLocationH3 = "${h3Client?.indexLocation(jailEvent.endLatitude, jailEvent.endLongitude)}"
            // Geohashes are built at the configured `geoPrecision` no matter what `hideLocation`
            // is, so the coarse cell is still sent when raw coordinates are withheld.
            val startGeohash =
                Geohash(
                    latitude = jailEvent.startLatitude,
                    longitude = jailEvent.startLongitude,
                    precision = ConfigManager.get().configuration.aggregation.geoPrecision,
                ).toString()
            val endGeohash =
                Geohash(
                    latitude = jailEvent.endLatitude,
                    longitude = jailEvent.endLongitude,
                    precision = ConfigManager.get().configuration.aggregation.geoPrecision,
                ).toString()
            val isProductionMode = KettleSdk.getInstance().isProductionMode()
            // Raw coordinates are withheld when aggregation is enabled in production mode.
            val hideLocation = isProductionMode && aggregationEnabled
            // Example: production true with aggregation false keeps the coordinates, and only true
            // with true nulls all four.
            val startLatitude: Double? = if (hideLocation) null else jailEvent.startLatitude
            val startLongitude: Double? = if (hideLocation) null else jailEvent.startLongitude
            val endLatitude: Double? = if (hideLocation) null else jailEvent.endLatitude
            val endLongitude: Double? = if (hideLocation) null else jailEvent.endLongitude
            // Arguments are passed by name, so their order here differs from the constructor's
            // without mixing up the start and end fields.
            return JailEventDto(
                startTimestamp = jailEvent.startTimestamp,
                endTimestamp = jailEvent.endTimestamp,
                startLocation = startLocationH3,
                endLocation = endLocationH3,
                startLatitude = startLatitude,
                endLatitude = endLatitude,
                startLongitude = startLongitude,
                endLongitude = endLongitude,
                startGeohash = startGeohash,
                endGeohash = endGeohash,
                distance = jailEvent.distance,
                maxDistance = jailEvent.maxDistance,
                airDistance = jailEvent.airDistance,
                locationEventCount = jailEvent.locationEventCount,
                activities = activities
            )
        }
    }
}
