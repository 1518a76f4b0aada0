/*
 * Serializable settings for activity-transition handling, with defaults in milliseconds. enabled
 * defaults to null, so it is left unset rather than true or false.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ActivityTransitionConfiguration(
    val enabled: Boolean? = null,
    val beforeMillis: Long = 5L * 60L * 1000L, // 5 minutes
    val locationTimeWobbleMillis: Long = 3L * 60L * 1000L, // 3 minutes
    val purgePeriodMillis: Long = 14L * 24L * 60L * 60L * 1000L, // 14 days
    val ignoreHaccIfOutdated: Boolean = true
)
