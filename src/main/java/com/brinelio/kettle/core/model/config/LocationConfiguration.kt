/*
 * Holds the settings for location tracking, single-shot fixes, motion detection, H3 encoding and
 * the foreground notification text as one serializable value whose defaults depend on the device's
 * Android version.
 */
package com.brinelio.kettle.core.model.config

import android.os.Build
import kotlinx.serialization.Serializable

/**
 * Defaults are evaluated when an instance is built, including during decoding, so fields missing
 * from the input pick up this device's SDK branch: on O or newer, updates default to 10,000 ms,
 * otherwise to 3,600,000 ms.
 */
@Serializable
data class LocationConfiguration(
    val enabled: Boolean? = null,
    val url: String? = null,

    // — continuous location —
    val updateIntervalMillis: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 10_000L else 60 * 60 * 1000L,
    val fastestUpdateIntervalMillis: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 5_000L else 5 * 60 * 1000L,
    val maxWaitTimeMillis: Long = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 30_000L else 3 * 60 * 60 * 1000L,
    val priority: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 100 else 102,
    val sendLive: Boolean = false,

    // — single-shot location —
    val singleShotIntervalMillis: Long = 90 * 60000L,
    val maxHacc: Float = 50f, // maximum horizontal accuracy

    // — motion detection —
    val motion: LocationMotionConfiguration = LocationMotionConfiguration(),

    // — H3 geo encoding —
    val h3Resolution: Int = 10,
    val h3Enabled: Boolean = true,

    // — foreground notification content —
    val foregroundContentTitle: String = "KettleSDK",
    val foregroundContentText: String = "Dynamic content text from config",
)
