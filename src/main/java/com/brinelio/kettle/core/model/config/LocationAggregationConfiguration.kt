/*
 * Groups the location aggregation settings, each field with a default value.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to their defaults, so a partial config still loads.
 */
@Serializable
data class LocationAggregationConfiguration(
    val enabled: Boolean = true,
    val url: String? = null,
    val geoEnabled: Boolean = true,
    val geoPrecision: Int = 4,
    val purgeDays: Long = 7L,
    // one week
    val purgePeriodMillis: Long = 604_800_000L,
)
