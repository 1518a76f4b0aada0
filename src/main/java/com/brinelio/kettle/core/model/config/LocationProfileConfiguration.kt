/*
 * Pairs a maximum report interval, read from the reportIntervalMillis key, with a list of
 * ScheduleTimeConfiguration entries; 3600_000 ms makes the default one hour.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted keys keep these defaults, so input lacking schedules decodes to the two listed entries.
 */
@Serializable
data class LocationProfileConfiguration(
  @SerialName(value = "reportIntervalMillis")
  val maxReportIntervalMillis: Long = 3600_000L,
  val schedules: List<ScheduleTimeConfiguration> = listOf(
      ScheduleTimeConfiguration("05:00:00", "15:00:00", 2),
      ScheduleTimeConfiguration("22:00:00", "05:00:00", 1),
  )
)
