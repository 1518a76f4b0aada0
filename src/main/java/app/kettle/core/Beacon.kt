package app.kettle.core

import java.util.UUID

/**
 * One parsed iBeacon packet. timestampNanos holds the scan result's elapsed-realtime nanoseconds,
 * the unit TimeUtils.toWallClockMillis takes; txPower is the calibrated power at 1 m in dBm.
 */
data class Beacon(
    val uuid: UUID,
    val major: Int?,
    val minor: Int?,
    val macAddress: String,
    val rssi: Int,
    val timestampNanos: Long,
    val txPower: Int?,
)
