package com.brinelio.kettle.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * JSON missing from, to or type fails to decode.
 */
@Serializable
class ScheduleTimeConfiguration(
    val from: String,
    val to: String,
    val type: Int,
    val sdkEnabled: Boolean = true,
    @SerialName("weekdays") val weekdays: List<Int> = emptyList()
)
