/*
 * Holds Wi-Fi settings as a serializable value object; every field has a default, so keys missing
 * from the input decode to that default.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class WifiConfiguration(
    val enabled: Boolean = false,

    val url: String? = null,

    val duplicatePeriodMillis: Long = 30000L,

    val minRssi: Int = -70,

    val scanLocation: Boolean = false,

    val sendLive: Boolean = false,
)
