/*
 * Serializable record of an activity session with its list of location events.
 */
package com.brinelio.kettle.core.model.dto

import kotlinx.serialization.Serializable

@Serializable
data class ActivitySessionDto(
    val timestamp: Long,
    val activityId: Int,
    val duration: Long,
    val events: List<LocationEventDto>
)
