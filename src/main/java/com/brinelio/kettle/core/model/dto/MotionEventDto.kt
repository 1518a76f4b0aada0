/*
 * Builds a serializable summary of one motion activity from a raw activity event and a
 * timestamp-ordered list of location fixes. `from` takes the first fix as the start and picks an
 * end fix by timestamp, in one of two ways chosen by a configuration flag. It then cuts the list
 * at the end fix and measures that slice for path length, straight-line distance and farthest
 * point. The search helpers assume the list is sorted by ascending timestamp, and each returns an
 * index paired with the fix it found.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.ActivityLocation
import app.kettle.core.ConfigManager
import app.kettle.core.GeoDistance
import app.kettle.core.RawActivityEvent
import kotlinx.serialization.Serializable
import kotlin.math.abs

@Serializable
data class MotionEventDto(
    val type: Int,
    val startTimestamp: Long,
    val endTimestamp: Long,
    val distance: Int,
    val airDistance: Int,
    val maxDistance: Int,
    val startLocation: LocationEventDto?,
    val endLocation: LocationEventDto?,
    val maxLocation: LocationEventDto?,
    val locationEventCount: Int,
    val recordedTimestamp: Long,
    val constructionTimestamp: Long = System.currentTimeMillis(),
    val stepCount: Float = 0f
) {
    companion object {
        /**
         * Binary search for the fix nearest in time; an empty list gives index -1 and a target
         * outside the list's range is clamped to the first or last fix.
         */
        fun getClosestDate(
            targetDate: Long,
            locations: List<ActivityLocation>
        ): Pair<Int, ActivityLocation?> {
            if (locations.isEmpty()) {
                return Pair(-1, null)
            }
            if (targetDate <= locations.first().timestamp) {
                return Pair(0, locations.first())
            }

            if (targetDate >= locations.last().timestamp) {
                return Pair(locations.size - 1, locations.last())
            }

            var index1 = 0
            var index2 = locations.size - 1

            // Relies on ascending timestamps; an exact match returns at once.
            while (index1 <= index2) {
                val approxIndex = (index2 + index1) / 2
                if (targetDate < locations[approxIndex].timestamp) {
                    index2 = approxIndex - 1
                } else if (targetDate > locations[approxIndex].timestamp) {
                    index1 = approxIndex + 1
                } else {
                    return Pair(approxIndex, locations[approxIndex])
                }
            }

            // After the loop index2 + 1 == index1, and the clamping above keeps both in range; a
            // tie goes to the earlier fix. Example with times 10, 20, 30 and target 24: the loop
            // ends with index1=2 and index2=1, and since 6 is not less than 4 the fix at 20 wins.
            val closestIndex =
                if ((locations[index1].timestamp - targetDate) < (targetDate - locations[index2].timestamp)) {
                    index1
                } else {
                    index2
                }

            return Pair(closestIndex, locations[closestIndex])
        }

        /**
         * Linear scan that returns null for an empty list; on equal gaps it keeps the first such
         * fix.
         */
        private fun closestToTimestamp(list: List<ActivityLocation>, target: Long): ActivityLocation? {
            return list.minByOrNull { abs(target - it.timestamp) }
        }

        /**
         * Same clamping as getClosestDate, but it scans every fix and weighs accuracy instead of
         * using binary search.
         */
        fun getClosestLocation(
            targetDate: Long,
            locations: List<ActivityLocation>
        ): Pair<Int, ActivityLocation?> {
            if (locations.isEmpty()) {
                return Pair(-1, null)
            }

            if (targetDate <= locations.first().timestamp) {
                return Pair(0, locations.first())
            }

            if (targetDate >= locations.last().timestamp) {
                return Pair(locations.size - 1, locations.last())
            }

            // Cannot be null here because the list is non-empty; only locAcc may be missing.
            val locTime = closestToTimestamp(locations, targetDate)
            // Closest among locations with an accuracy of at most 50
            val locAcc = closestToTimestamp(
                locations.filter { it.accuracy <= 50f },
                targetDate
            )

            if (locTime == null && locAcc != null) {
                // indexOf finds the first element equal to the fix, so duplicates resolve to the
                // earliest position.
                return Pair(locations.indexOf(locAcc), locAcc)
            }
            if (locTime != null && locAcc == null) {
                return Pair(locations.indexOf(locTime), locTime)
            }
            if (locTime != null && locAcc != null) {
                // Prefer the accurate location when it lies within five minutes of the target
                return if (abs(targetDate - locAcc.timestamp) <= 300_000L) {
                    Pair(locations.indexOf(locAcc), locAcc)
                } else {
                    Pair(locations.indexOf(locTime), locTime)
                }
            }
            return Pair(-1, null)
        }

        /**
         * Returns the largest distance from start in meters together with the fix where it occurs;
         * a null start or empty list gives (0, null).
         */
        fun getFarthestDetails(start: ActivityLocation?, locations: List<ActivityLocation>): Pair<Int, ActivityLocation?> {
            if (start == null || locations.isEmpty()) {
                return Pair(0, null)
            }

            var maxDistance = 0
            // If no fix is farther than 0 m, the result is 0 paired with the first fix, not null.
            var maxLocation = locations.first()

            for (location in locations) {
                // Fixes at exactly 0,0 are treated as having no position and are skipped.
                if (location.latitude == 0.0 && location.longitude == 0.0) continue
                val distance =
                    GeoDistance.distanceMeters(
                        start.latitude,
                        start.longitude,
                        location.latitude,
                        location.longitude
                    )
                if (distance > maxDistance) {
                    maxDistance = distance
                    maxLocation = location
                }
            }

            return Pair(maxDistance, maxLocation)
        }

        /**
         * Path length, found by summing the distances between consecutive fixes.
         */
        fun getDistanceBetweenEvents(locations: List<ActivityLocation>): Int {
            if (locations.isEmpty()) return 0

            var totalDistance = 0
            var previousLocation = locations.first()

            // The first pass measures the first fix against itself, so every real leg is counted
            // once.
            for (currentLocation in locations) {
                val distance = GeoDistance.distanceMeters(
                    previousLocation.latitude, previousLocation.longitude,
                    currentLocation.latitude, currentLocation.longitude
                )
                totalDistance += distance
                previousLocation = currentLocation
            }

            return totalDistance
        }

        fun from(rawActivityEvent: RawActivityEvent, locations: List<ActivityLocation>): Pair<MotionEventDto, List<ActivityLocation>> {
            // The earliest fix is the start point; it is null when the list is empty.
            val startLocation = locations.firstOrNull()
            // The flag chooses between accuracy-aware
            // matching and plain nearest-timestamp matching for the end point.
            val endInfo = if (ConfigManager.getInstance().configuration.activityTransition.ignoreHaccIfOutdated) getClosestLocation(rawActivityEvent.endTime, locations) else getClosestDate(
                rawActivityEvent.endTime, locations
            )
            val (endIndex, endLocation) = endInfo
            var maxInfo: Pair<Int, ActivityLocation?> = Pair(0, null)

            // Straight-line distance from the start fix to the end fix, or 0 when either is
            // missing.
            val airDistance = if (startLocation != null && endLocation != null) {
                GeoDistance.distanceMeters(
                    startLocation.latitude, startLocation.longitude,
                    endLocation.latitude, endLocation.longitude
                )
            } else 0

            val locationsToSend: List<ActivityLocation>
            var distance = 0
            var locationCount = 0

            // endIndex is -1 only for an empty list, and then startLocation is null too, so the
            // slice is never out of range. Example: five fixes with endIndex 2 give a three-fix
            // slice, so locationEventCount is 3.
            if (startLocation != null && endIndex >= 0) {
                locationsToSend = locations.slice(0..endIndex)
                locationCount = locationsToSend.size
                distance = getDistanceBetweenEvents(locationsToSend)
                maxInfo = getFarthestDetails(startLocation, locationsToSend)
            } else {
                locationsToSend = emptyList()
            }

            // Returns the DTO together with the fixes it was built from, so the caller gets both.
            return Pair(
                MotionEventDto(
                    type = rawActivityEvent.type,
                    startTimestamp = rawActivityEvent.startTime,
                    endTimestamp = rawActivityEvent.endTime,
                    distance = distance,
                    airDistance = airDistance,
                    maxDistance = maxInfo.first,
                    startLocation = LocationEventDto.from(startLocation),
                    endLocation = LocationEventDto.from(endLocation),
                    maxLocation = LocationEventDto.from(maxInfo.second),
                    locationEventCount = locationCount,
                    recordedTimestamp = rawActivityEvent.createdTime,
                    stepCount = rawActivityEvent.stepCount
                ),
                locationsToSend
            )
        }

    }
}
