/*
 * Builds a serializable ETL input record from an EtlActivity, formatting its start and end epoch
 * times as UTC strings and mapping its numeric type to a label.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.EtlActivity
import app.kettle.core.TimeUtils
import kotlinx.serialization.Serializable
import java.util.Date
import java.util.UUID

@Serializable
data class ETLActivityInputDto(
  val id: String,
  val type: String,
  val startDate: String,
  val endDate: String,
  val pedometerSteps: Int,
  val eventCount: Int = 0
) {
  companion object {
    fun from(activity: EtlActivity): ETLActivityInputDto {
      // Each call draws a fresh random UUID, so the same activity converted twice gets different
      // ids.
      return ETLActivityInputDto(
        id = UUID.randomUUID().toString(),
        type = activityToString(activity.type),
        startDate = TimeUtils.formatUtc(Date(activity.startTime)),
        endDate = TimeUtils.formatUtc(Date(activity.endTime)),
        pedometerSteps = activity.stepCount.toInt(),
        eventCount = 0
      )
    }

    /**
     * Codes 2 and 7 both map to "walking"; unlisted codes become "unknown".
     */
    private fun activityToString(type: Int): String {
      return when (type) {
        0 -> "automotive"
        1 -> "cycling"
        7 -> "walking"
        2 -> "walking"
        3 -> "stationary"
        8 -> "running"
        else -> "unknown"
      }
    }
  }
}
