package com.brinelio.kettle.core.model.dto

import com.brinelio.kettle.core.api.KettleSdk
import app.kettle.core.ActivityEvent
import app.kettle.core.ConfigManager
import app.kettle.core.GeoDistance
import app.kettle.core.Geohash
import app.kettle.core.H3Setup
import kotlinx.serialization.Serializable

/**
 * Serializable data of an activity event.
 */
@Serializable
data class ActivityEventDto(
    val type: Int,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val distance: Int,
    val airDistance: Int,
    val maxDistance: Int,
    val startLatitude: Double?,
    val startLongitude: Double?,
    val endLatitude: Double?,
    val endLongitude: Double?,
    val startGeohash: String?,
    val endGeohash: String?,
    val startLocation: String?,
    val endLocation: String?,
    val locationEventCount: Int,
) {
    /**
     * Builds the DTO from an ActivityEvent.
     */
    companion object {
        fun from(activityEvent: ActivityEvent): ActivityEventDto {
            // These start as the raw coordinates. They are set to null only in production mode
            // with aggregation enabled, before the zero check, so the early return hides them too.
            var startLatitude: Double? = activityEvent.startLatitude
            var startLongitude: Double? = activityEvent.startLongitude
            var endLatitude: Double? = activityEvent.endLatitude
            var endLongitude: Double? = activityEvent.endLongitude
            // These stay null unless all four coordinates are nonzero.
            var startGeohash: String? = null
            var endGeohash: String? = null
            var startLocation: String? = null
            var endLocation: String? = null

            // In Production Mode with aggregation enabled:
            // Send aggregation geohashes instead of raw coordinates
            if (KettleSdk.getInstance().isProductionMode() &&
                ConfigManager.get().configuration.aggregation.enabled
            ) {
                // Only the raw coordinates are dropped. The H3 locations and geohashes below still
                // read activityEvent's own coordinates.
                startLatitude = null
                startLongitude = null
                endLatitude = null
                endLongitude = null
            }

            // Without full coordinates no geohashes or locations are derived
            if (activityEvent.startLatitude == 0.0 || activityEvent.startLongitude == 0.0 || activityEvent.endLatitude == 0.0 || activityEvent.endLongitude == 0.0) {
                // A coordinate of exactly 0.0, such as a point on the equator, counts as missing
                // here.
                return ActivityEventDto(
                    activityEvent.type,
                    activityEvent.startTime,
                    activityEvent.endTime,
                    activityEvent.distance,
                    0,
                    activityEvent.maxDistance,
                    startLatitude,
                    startLongitude,
                    endLatitude,
                    endLongitude,
                    null,
                    null,
                    null,
                    null,
                    activityEvent.locationEventCount,
                )
            }

            // Computed only with all four coordinates; the early return sends 0 in its place.
            val airDistance =
                GeoDistance.distanceMeters(
                    activityEvent.startLatitude,
                    activityEvent.startLongitude,
                    activityEvent.endLatitude,
                    activityEvent.endLongitude,
                )
            // Null when there is no h3Client or indexLocation returns null.
            startLocation =
                H3Setup.get().h3Client?.indexLocation(
                    activityEvent.startLatitude,
                    activityEvent.startLongitude,
                )?.toString()
            endLocation =
                H3Setup.get().h3Client?.indexLocation(
                    activityEvent.endLatitude,
                    activityEvent.endLongitude,
                )?.toString()
            // Geohashes are sent regardless of the aggregation setting
            startGeohash =
                Geohash(
                    activityEvent.startLatitude,
                    activityEvent.startLongitude,
                    ConfigManager.get().configuration.aggregation.geoPrecision,
                ).toString()
            // Uses the same configured precision as the start geohash.
            endGeohash =
                Geohash(
                    activityEvent.endLatitude,
                    activityEvent.endLongitude,
                    ConfigManager.get().configuration.aggregation.geoPrecision,
                ).toString()

            // Arguments are positional, so their order must match the constructor.
            return ActivityEventDto(
                activityEvent.type,
                activityEvent.startTime,
                activityEvent.endTime,
                activityEvent.distance,
                airDistance,
                activityEvent.maxDistance,
                startLatitude,
                startLongitude,
                endLatitude,
                endLongitude,
                startGeohash,
                endGeohash,
                startLocation,
                endLocation,
                activityEvent.locationEventCount,
            )
        }
    }
}
