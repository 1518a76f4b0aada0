/*
 * Converts EtlActivity records into serializable VerifyMotionInput values, one per activity in
 * input order, with UTC-formatted start and end times and the numeric type turned into a name.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.EtlActivity
import app.kettle.core.TimeUtils
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
data class VerifyMotionInput(
    val startDate: String,
    val endDate: String,
    val pedometerSteps: Int,
    val pedometerDistance: Int,
    val eventCount: Int,
    val type: String
) {
    companion object {
        fun from(activities: List<EtlActivity>): List<VerifyMotionInput> {
            // Every entry gets pedometerDistance -1 and eventCount 0 whatever the input; only
            // times, step count and type come from the activity.
            return activities.map { act ->
                VerifyMotionInput(
                    startDate = TimeUtils.formatUtc(Date(act.startTime)),
                    endDate = TimeUtils.formatUtc(Date(act.endTime)),
                    pedometerSteps = act.stepCount.toInt(),
                    pedometerDistance = -1,
                    eventCount = 0,
                    type = activityToString(act.type)
                )
            }
        }

        /**
         * Codes 2 and 7 both give walking; any unlisted code, such as 4, gives unknown.
         */
        private fun activityToString(type: Int): String = when (type) {
            0 -> "automotive"
            1 -> "cycling"
            2 -> "walking"
            3 -> "stationary"
            7 -> "walking"
            8 -> "running"
            else -> "unknown"
        }
    }
}
