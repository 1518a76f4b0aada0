/*
 * Builds the JSON request body for a verify call from locally stored motion activities, locations
 * and beacon events, limited to one UTC day. toJson reads every row from the three DAOs and counts
 * locations per UTC day. It then picks the requested day or a fallback, filters each list to that
 * day, and wraps the lists with SDK auth and device identifiers before encoding. The companion
 * also holds a location thinning routine. filterLocations sorts points, writes a per-point speed
 * onto each location, then uses cluster and speed state to drop stationary and long high-speed
 * stretches. calculateDistance and getClusterCenter supply the metre distances and cluster centres
 * it compares.
 */
package com.brinelio.kettle.core.model.dto

import com.brinelio.kettle.core.api.KettleSdk
import app.kettle.core.DatabaseManager
import app.kettle.core.EtlLocation
import app.kettle.core.JsonHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sqrt
import kotlinx.serialization.Serializable

/**
 * Serialized request body; locationDays covers every UTC day that has stored locations, not only
 * the selected day.
 */
@Serializable
data class VerifyInputDto(
    val authToken: String,
    val appInstallationId: String,
    val userAgent: String,
    val activities: List<VerifyMotionInput>?,
    val locations: List<VerifyLocationInput>?,
    val beacons: List<VerifyBeaconInput>?,
    val visits: List<String>,
    val locationDays: Map<String, Int>
) {
    companion object {
        private fun calculateLocationDistance(origin: Pair<Double, Double>, destination: EtlLocation): Long {
            return calculateDistance(
                origin.first,
                origin.second,
                destination.latitude,
                destination.longitude
            )
        }

        private fun calculateDistance(
            lat1: Double,
            lon1: Double,
            lat2: Double,
            lon2: Double
        ): Long {
            // Uses the identity 0.5 - cos(d)/2 = sin²(d/2), so a is the haversine term
            // sin²(Δlat/2) + cos(lat1)cos(lat2)sin²(Δlon/2) with angles in radians.
            val R = 6371000 // Радиус Земли в метрах
            val rad = Math.PI / 180
            val a =
                0.5 - cos((lat2 - lat1) * rad) / 2 +
                        cos(lat1 * rad) * cos(lat2 * rad) *
                        (1 - cos((lon2 - lon1) * rad)) / 2

            // Math.round yields a Long, so dividing by 10 is integer division: 123.46 m becomes
            // round(1234.6) = 1235, then 123, i.e. whole metres.
            return Math.round(10 * 2 * R * asin(sqrt(a))) / 10  // Расстояние в метрах
        }

        /**
         * Plain arithmetic mean of latitudes and longitudes; an empty cluster would divide by
         * zero, but filterLocations always starts each cluster with one point.
         */
        private fun getClusterCenter(cluster: List<EtlLocation>): Pair<Double, Double> {
            var latSum = 0.0
            var lonSum = 0.0
            for (point in cluster) {
                latSum += point.latitude
                lonSum += point.longitude
            }
            return Pair(latSum / cluster.size, lonSum / cluster.size)
        }

        /**
         * Serializes the stored activities, locations and beacon events of one UTC day.
         * Falls back to the day of the last stored location when [filterDate] has no locations.
         */
        fun toJson(filterDate: String, fullDaysOnly: Boolean = true): String {
            val authToken = KettleSdk.getInstance().buildAuthToken()

            val activities =
                DatabaseManager.get().database.etlActivityDao().getAll()
            val locations = DatabaseManager.get().database.etlLocationDao().getAll()
            val beacons = DatabaseManager.get().database.etlBeaconEventDao().getAll()

            // Counts locations per UTC day, e.g. two points on one day and one on the next give
            // counts 2 and 1.
            val daysLengthMap: MutableMap<String, Int> = mutableMapOf()

            val dayPattern = "yyyy-MM-dd"

            val formatter =
                SimpleDateFormat(dayPattern)
            // Without UTC the device time zone would shift the day boundaries used for both
            // counting and filtering.
            formatter.timeZone = TimeZone.getTimeZone("UTC")

            var startOfDay = ""
            for (location in locations) {
                startOfDay = formatter.format(Date(location.timestamp))
                if (!daysLengthMap.containsKey(startOfDay)) {
                    daysLengthMap[startOfDay] = 1
                } else {
                    daysLengthMap[startOfDay] = daysLengthMap[startOfDay]!! + 1
                }
            }

            var selectedDay = filterDate
            if (!daysLengthMap.containsKey(filterDate)) {
                // startOfDay now holds the day of the last location in the DAO's returned order,
                // so an unknown filterDate falls back to that day.
                selectedDay = startOfDay
            }

            val locationDay = locations.filter { location ->
                formatter.format(Date(location.timestamp)) == selectedDay
            }

            // Activities are matched on their start time, so one starting before midnight UTC
            // belongs to the earlier day even if it ends later.
            val activityDay = activities.filter { activity ->
                formatter.format(Date(activity.startTime)) == selectedDay
            }

            val beaconsDay = beacons.filter { beacon ->
                formatter.format(Date(beacon.timestamp)) == selectedDay
            }

            val visits = emptyList<String>()

            val body =
                VerifyInputDto(
                    authToken = authToken,
                    appInstallationId = KettleSdk.getInstance().getInstallationId(),
                    userAgent = KettleSdk.getInstance().getUserAgent(),
                    activities = VerifyMotionInput.from(activityDay),
                    locations = VerifyLocationInput.from(locationDay),
                    beacons = VerifyBeaconInput.from(beaconsDay),
                    visits = visits,
                    locationDays = daysLengthMap
                )

            // serializer() here is the plugin-generated serializer for VerifyInputDto.
            return JsonHelper.encode(serializer(), body)
        }

        /**
         * Speed class thresholds in m/s.
         */
        enum class SpeedClassThreshold(val rawValue: Double) {
            WALKING(0.3),
            RUNNING(2.5),
            CYCLING(5.0),
            AUTOMOTIVE(8.0),
            AIR_TRAVEL(50.0)
        }

        /**
         * Sorts locations by time, collapses points of a stationary cluster and
         * keeps only every 100th point of long high-speed runs.
         */
        private fun filterLocations(locations: List<EtlLocation>): List<EtlLocation> {
            if (locations.isEmpty()) return emptyList()
            // sortedBy returns a new list holding the same EtlLocation objects, so the speeds
            // written below change the caller's instances.
            val sorted = locations.sortedBy { it.timestamp }
            val scale = 10
            for (i in sorted.indices) {
                if (i == 0) continue

                val distance = calculateLocationDistance(
                    Pair(
                        sorted[i].latitude,
                        sorted[i].longitude
                    ), sorted[i - 1]
                )
                val timeDiff = (sorted[i].timestamp - sorted[i - 1].timestamp) / 1000
                // Both operands are whole numbers and the last division is on a Long, so speed is
                // truncated to whole m/s: 1500 m over 20 s gives round(750.0) = 750, then 75.
                // Equal timestamps make the Double division Infinity, rounded to Long.MAX_VALUE,
                // or NaN when the points coincide, rounded to 0.
                val speed = Math.round(distance * scale.toDouble() / timeDiff) / scale
                // The distance field is reused to hold this speed; the first point keeps whatever
                // value it already had.
                sorted[i].distance = speed.toDouble()
            }

            val result = mutableListOf<EtlLocation>()

            var currentCluster = mutableListOf(sorted.first())
            var lastTimestamp: Long = sorted.first().timestamp
            val clusterRadius = 100
            // 20 minutes in milliseconds; clusterRadius is in metres.
            val minStayDuration = 20 * 60 * 1000
            var addedMovement = false
            var firstMovement: EtlLocation? = null
            var movementOnlySpeedPointsAdded = 0
            var movementOnlyMode = false
            var isSpeedPoint = false

            result += sorted.first()

            for (location in sorted) {
                val timestamp = location.timestamp

                val distance = calculateLocationDistance(getClusterCenter(currentCluster), location)
                // Clustering is skipped right after a high-speed point
                if (!isSpeedPoint) {
                    if (distance <= clusterRadius) {
                        currentCluster.add(location)

                        // Once a point comes 20 minutes after the cluster's first point, the stay
                        // is marked and that point remembered; while marked, the final append is
                        // skipped, so later points of the stay are dropped.
                        if (timestamp - lastTimestamp >= minStayDuration) {
                            if (!addedMovement) {
                                addedMovement = true
                                firstMovement = location
                            }
                        }
                    } else {
                        // Leaving the radius emits the remembered point once, so a long stay keeps
                        // its first 20 minutes of points plus that one point; the leaving point
                        // starts a new cluster and is appended below.
                        if (addedMovement) {
                            result += firstMovement!!
                            addedMovement = false
                        }

                        currentCluster = mutableListOf(location)
                        lastTimestamp = timestamp
                    }
                }

                val speed = location.distance
                // Above 50 m/s, e.g. the 75 m/s above, the point counts toward a high-speed run.
                isSpeedPoint = speed > SpeedClassThreshold.AIR_TRAVEL.rawValue
                if (isSpeedPoint) {
                    movementOnlySpeedPointsAdded++
                    if (movementOnlySpeedPointsAdded > 100) {
                        movementOnlyMode = true
                    }
                    // Points 1 to 100 of a run are still appended normally; from the 101st on,
                    // only every 100th (200, 300, …) is kept.
                    if (movementOnlySpeedPointsAdded % 100 == 0) {
                        result += location
                    }
                } else {
                    // Any point at or below the threshold ends the run and restores normal
                    // appending.
                    movementOnlySpeedPointsAdded = 0
                    movementOnlyMode = false
                }

                if (!addedMovement && !movementOnlyMode) {
                    result += location
                }
            }

            return result
        }
    }
}
