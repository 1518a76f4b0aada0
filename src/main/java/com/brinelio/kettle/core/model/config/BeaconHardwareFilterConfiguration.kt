/*
 * Serializable beacon filter with a fixed default uuid; major, minor and namespaceId stay null
 * unless set.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class BeaconHardwareFilterConfiguration(
    val uuid: String = "55FF336E-DF4B-46C5-A49D-7403A537A108",
    val major: Int? = null,
    val minor: Int? = null,
    val namespaceId: String? = null,
)
