package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

/**
 * The per-beacon settings: BeaconConfiguration's default, and its overrides keyed by major. The
 * defaults match WifiConfiguration's.
 */
@Serializable
data class BeaconBaseConfiguration(
    val duplicatePeriodMillis: Long = 30000L,
    val scanLocation: Boolean = false,
    val sendLive: Boolean = false,
)
