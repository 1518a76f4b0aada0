/*
 * Serializable upload settings whose every field has a default, so JSON may omit any of them.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class UploadConfiguration(
    // two hours
    val cellIntervalMillis: Long = 7200000L,
    // one hour
    val wifiIntervalMillis: Long = 3600000L,
    val maxEvents: Int = 1000,
    val uploadOnLaunch: Boolean = true
)
