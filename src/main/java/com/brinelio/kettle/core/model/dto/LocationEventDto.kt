/*
 * Converts location records from two source types into one serializable DTO, deciding coordinate
 * hiding and spatial indexing from configuration and SDK mode. Each conversion takes an H3 index
 * from H3Setup's client when one is present, and a geohash at the configured precision when
 * enabled, both from the raw coordinates. Production mode nulls latitude and longitude under
 * different conditions in each overload. The list overload runs the single-event conversion on
 * every element.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.ActivityLocation
import app.kettle.core.ConfigManager
import app.kettle.core.Geohash
import app.kettle.core.H3Setup
import app.kettle.core.LocationEvent
import com.brinelio.kettle.core.api.KettleSdk
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class LocationEventDto(
    val timestamp: Long,
    var latitude: Double?,
    var longitude: Double?,
    var distance: Float?,
    var locationId: String?,
    val hacc: Float,
    val vacc: Float?,
    val permission: Int?,
    val geohash: String?,
    val provider: String,
    var h3: H3Dto?,
    var speed: Float?,
    @Transient var originalLatitude: Double = 0.0,
    @Transient var originalLongitude: Double = 0.0
) {

    companion object {
        /**
         * A null input gives null. Distance, vertical accuracy and permission stay null here, and
         * the H3 index is computed twice: once for h3 and once converted to a string for
         * locationId.
         */
        fun from(activityLocation: ActivityLocation?): LocationEventDto? {
            if (activityLocation == null) return null
            var dto =
                LocationEventDto(
                    timestamp = activityLocation.timestamp,
                    latitude = activityLocation.latitude,
                    longitude = activityLocation.longitude,
                    distance = null,
                    locationId =
                        H3Setup.get().h3Client?.indexLocation(activityLocation.latitude, activityLocation.longitude)
                            .toString(),
                    hacc = activityLocation.accuracy,
                    vacc = null,
                    permission = null,
                    geohash = null,
                    provider = activityLocation.provider,
                    h3 = H3Setup.get().h3Client?.indexLocation(activityLocation.latitude, activityLocation.longitude),
                    speed = activityLocation.speed
                )
            // Coordinates are dropped only when aggregation is enabled and the SDK is in
            // production mode together; in any other combination the raw values stay.
            if (ConfigManager.get().configuration.aggregation.enabled && KettleSdk.getInstance().isProductionMode()) {
                dto = dto.copy(latitude = null, longitude = null)
            }
            // Reads the source coordinates rather than the dto's, so a geohash is still produced
            // after the production check above has nulled latitude and longitude.
            if (ConfigManager.get().configuration.aggregation.geoEnabled) {
                dto =
                    dto.copy(
                        geohash =
                            Geohash(
                                activityLocation.latitude,
                                activityLocation.longitude,
                                ConfigManager.get().configuration.aggregation.geoPrecision,
                            ).toString(),
                    )
            }
            return dto
        }

        // When hideCoordinates is set, raw coordinates are dropped in production mode.
        fun from(
            locationEvent: LocationEvent,
            hideCoordinates: Boolean = true
        ): LocationEventDto {
            // Hiding here depends only on production mode and hideCoordinates, not on
            // aggregation.enabled, and distance starts at 0 rather than null.
            return LocationEventDto(
                timestamp = locationEvent.timestamp,
                latitude = if (KettleSdk.getInstance().isProductionMode() && hideCoordinates) null else locationEvent.latitude,
                longitude = if (KettleSdk.getInstance().isProductionMode() && hideCoordinates) null else locationEvent.longitude,
                originalLatitude = locationEvent.latitude,
                originalLongitude = locationEvent.longitude,
                distance = 0.0f,
                locationId =
                    H3Setup.get().h3Client?.indexLocation(locationEvent.latitude, locationEvent.longitude).toString(),
                geohash =
                    if (ConfigManager.get().configuration.aggregation.geoEnabled) {
                        // Uses the event's raw coordinates, so the geohash is still set when
                        // latitude and longitude are hidden.
                        Geohash(
                            locationEvent.latitude,
                            locationEvent.longitude,
                            ConfigManager.get().configuration.aggregation.geoPrecision,
                        ).toString()
                    } else {
                        null
                    },
                hacc = locationEvent.hacc,
                vacc = locationEvent.vacc,
                permission = locationEvent.permission,
                h3 = H3Setup.get().h3Client?.indexLocation(locationEvent.latitude, locationEvent.longitude),
                provider = locationEvent.provider,
                speed = locationEvent.speed
            )
        }

        fun from(locationEvents: List<LocationEvent>): List<LocationEventDto> {
            // hideCoordinates keeps its default of true, so in production mode every result has
            // null latitude and longitude; order is kept, and an empty list gives an empty list.
            return locationEvents.map { from(it) }
        }
    }
}
