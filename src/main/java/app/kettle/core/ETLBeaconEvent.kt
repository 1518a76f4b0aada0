package app.kettle.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.brinelio.kettle.core.model.ETLBeaconEvent")
/**
 * Beacon + GPS 위치 정보를 하나의 레코드로 결합.
 *
 * 위치를 알 수 없는 경우 GPS 필드가 null.
 */
data class ETLBeaconEvent(
        // ── Beacon 필드 ──
        val uuid: String,
        val major: Int,
        val minor: Int,
        val macAddress: String,
        val rssi: Int,
        val timestamp: Long,                // 비콘 관측 시각 (epoch millis)
        val calibratedPower: Int? = null,   // 공장 TX 파워 보정값

        // ── 위치 (null 가능) ──
        val latitude: Double?,
        val longitude: Double?,
        val hacc: Float?,
        val locationTimestamp: Long?,
        val locationPermission: Int?,
        val locationSpeed: Float?
) {
    /**
     * id is declared in the body, so the data class equals, hashCode and toString ignore it; it
     * starts at 0 and is set from the stored row.
     */
    var id: Long = 0

    companion object {
        /**
         * BeaconPacket과 현재 기기 상태(Location)를 통합하여 ETLBeaconEvent 생성.
         * major 또는 minor가 없으면 null.
         */
        fun fromBeaconPacket(beaconPacket: Beacon): ETLBeaconEvent? {
            // An event without major or minor is dropped instead of being stored with a
            // placeholder.
            val major = beaconPacket.major ?: return null
            val minor = beaconPacket.minor ?: return null
            // This is the last cached location, not a fresh fix, so it can be older than the
            // beacon; with no cache all six location fields are null together.
            val location = DeviceStateCache.get().getLastKnownLocation()

            return ETLBeaconEvent(
                    uuid = beaconPacket.uuid.toString(),
                    major = major,
                    minor = minor,
                    macAddress = beaconPacket.macAddress,
                    rssi = beaconPacket.rssi,
                    timestamp = TimeUtils.toWallClockMillis(beaconPacket.timestampNanos),
                    calibratedPower = beaconPacket.txPower,

                    // 캐싱된 위치 주입
                    latitude = location?.latitude,
                    longitude = location?.longitude,
                    hacc = location?.hacc,
                    locationTimestamp = location?.timestamp,
                    locationPermission = location?.permission,
                    locationSpeed = location?.speed
            )
        }
    }
}
