/*
 * Holds serializable beacon scan settings with interval defaults in milliseconds. Per-major
 * answers come from the overrides map when it has an entry for that major, and from the default
 * configuration otherwise.
 */
package com.brinelio.kettle.core.model.config

import java.util.HashMap
import kotlinx.serialization.Serializable

@Serializable
data class BeaconConfiguration(

    val enabled: Boolean? = null,

    val url: String? = null,

    val scanPeriodMillis: Long = 5000L, // ms
    val scanBetweenPeriodMillis: Long = 60000L, // ms

    val priorityScanPeriodMillis: Long = 5000L, // ms
    var priorityScanBetweenPeriodMillis: Long = 2000L, // ms
    val default: BeaconBaseConfiguration = BeaconBaseConfiguration(),

    val hardwareFilters: List<BeaconHardwareFilterConfiguration> = arrayListOf(
        BeaconHardwareFilterConfiguration(),
    ),

    val overrides: HashMap<String, BeaconBaseConfiguration> = HashMap(),
) {
    /**
     * Only the first hardware filter is consulted, and first() throws on an empty list. A null
     * minor fails, and a filter with a null minor accepts any minor; with filter minor 7, minor 7
     * passes and 3 fails.
     */
    fun isMinorValid(minor: Int?): Boolean =
        when {
            minor == null -> false
            hardwareFilters.first().minor == null -> true
            else -> hardwareFilters.first().minor == minor
        }

    // Per-major override, falling back to the default configuration
    fun shouldScanLocation(major: Int): Boolean =
        (overrides[major.toString()] ?: default).scanLocation

    /**
     * Overrides are keyed by the major's decimal text, so major 12 looks up "12".
     */
    fun shouldSendLive(major: Int): Boolean =
        (overrides[major.toString()] ?: default).sendLive
}
