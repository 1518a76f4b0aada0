/*
 * Turns a BLE scan result into a Beacon when its Apple manufacturer data has the iBeacon layout;
 * otherwise returns null.
 */
package app.kettle.core

import java.nio.ByteBuffer
import java.util.UUID

/**
 * Decodes Apple (0x4C) iBeacon manufacturer data: 0x02 0x15, UUID (16 bytes), major (2), minor (2)
 * and txPower (1, signed), all big-endian.
 */
class IBeaconParser {
    fun parse(result: BleScanResult): Beacon? {
        val data = result.scanRecord.getManufacturerSpecificData(APPLE_COMPANY_ID) ?: return null
        // Short data or a wrong prefix returns null, so every fixed offset below lies inside the
        // array.
        if (data.size < IBEACON_LENGTH || data[0] != 0x02.toByte() || data[1] != 0x15.toByte()) return null
        val bytes = ByteBuffer.wrap(data)
        // ByteBuffer reads big-endian by default. Masking major and minor with 0xFFFF makes them
        // unsigned, so 0xFF 0xFF gives 65535 rather than -1. txPower stays signed, so 0xC5 gives
        // -59.
        return Beacon(
            uuid = UUID(bytes.getLong(2), bytes.getLong(10)),
            major = bytes.getShort(18).toInt() and 0xFFFF,
            minor = bytes.getShort(20).toInt() and 0xFFFF,
            macAddress = result.device.address,
            rssi = result.rssi,
            timestampNanos = result.timestampNanos,
            txPower = data[22].toInt(),
        )
    }

    private companion object {
        const val APPLE_COMPANY_ID = 0x004C
        const val IBEACON_LENGTH = 23
    }
}
