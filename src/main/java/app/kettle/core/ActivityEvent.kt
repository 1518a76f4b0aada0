/*
 * Holds one serializable activity record: its type, time span, start and end coordinates, three
 * distance figures, a location-event count, and nullable start and end location-fix details whose
 * fields may each be absent.
 */
package app.kettle.core

import kotlinx.serialization.Serializable

/**
 * Activity event model.
 *
 * [id] and [uploaded] are serialized but take no part in equals, hashCode or toString.
 */
@Serializable
data class ActivityEvent(
    val type: Int,
    val startTime: Long,
    val endTime: Long,
    val startLatitude: Double,
    val startLongitude: Double,
    val endLatitude: Double,
    val endLongitude: Double,
    val distance: Int,
    val airDistance: Int,
    val maxDistance: Int,
    val timestamp: Long,
    val locationEventCount: Int,
    val locStartLatitude: Double?,
    val locStartLongitude: Double?,
    val locStartHacc: Float?,
    val locStartVacc: Float?,
    val locStartTimestamp: Long?,
    val locStartPermission: Int?,
    val locStartProvider: String?,
    val locEndLatitude: Double?,
    val locEndLongitude: Double?,
    val locEndHacc: Float?,
    val locEndVacc: Float?,
    val locEndTimestamp: Long?,
    val locEndPermission: Int?,
    val locEndProvider: String?,
) {
    /**
     * Starts at 0 on construction and when decoding input lacks it; being a var, it can be
     * assigned afterwards.
     */
    var id: Long = 0L

    /**
     * Starts false on construction and when decoding input omits it; being a var, it can be
     * changed in place.
     */
    var uploaded: Boolean = false
}
