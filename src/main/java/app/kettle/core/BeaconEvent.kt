package app.kettle.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A single beacon sighting, with the location and telemetry optionally attached to it.
 */
@Serializable
@SerialName("com.brinelio.kettle.core.model.BeaconEvent")
data class BeaconEvent(
    val uuid: String,
    val major: Int,
    val minor: Int,
    val macAddress: String,
    val rssi: Int,
    val timestamp: Long,
    val calibratedPower: Int? = null,
    val location: LocationEvent? = null
) {

    /**
     * id, provider and telemetry sit outside the constructor, so data-class equals, hashCode,
     * toString and copy ignore them.
     */
    var id: Long = 0

    // Source of the event, "DATABASE" unless set otherwise
    var provider = "DATABASE"

    var telemetry: TelemetryEvent? = null

    companion object {
        /**
         * Builds an event from a scanned beacon packet, or returns null when its major or minor is missing.
         */
        fun fromBeaconPacket(beaconPacket: Beacon): BeaconEvent? {
            // Only major and minor are checked; a packet missing either yields no event.
            if (beaconPacket.minor == null || beaconPacket.major == null) return null

            // The last known location is attached only when the beacon configuration asks for it
            val captureLocation = ConfigManager.get().configuration.beacon
                .shouldScanLocation(beaconPacket.major)
            return BeaconEvent(
                uuid = beaconPacket.uuid.toString(),
                major = beaconPacket.major,
                minor = beaconPacket.minor,
                macAddress = beaconPacket.macAddress,
                rssi = beaconPacket.rssi,
                timestamp = TimeUtils.toWallClockMillis(beaconPacket.timestampNanos),
                calibratedPower = beaconPacket.txPower,
                location = if (captureLocation) DeviceStateCache.get().getLastKnownLocation() else null
            ).apply {
                // The Eddystone telemetry last cached for the same MAC address is stored with the event
                telemetry = EddystoneTelemetryCache.get().findTelemetry(beaconPacket)?.let { TelemetryEvent.from(it) }
            }
        }
    }
}
