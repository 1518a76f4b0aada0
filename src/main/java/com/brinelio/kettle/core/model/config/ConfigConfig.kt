/*
 * Serializable update settings with millisecond defaults of one hour between updates, seven days
 * when inactive and two hours for resurrection, and no update on launch.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ConfigConfig(
    val updateOnLaunch: Boolean = false,
    val updateIntervalMillis: Long = 3600_000L,
    val inactiveUpdateIntervalMillis: Long = 604800_000L,
    val resurrectionIntervalMillis: Long = 7200_000L,
    val logLevel: Int = 0,
)
