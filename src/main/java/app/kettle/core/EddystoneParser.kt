/*
 * Turns the Eddystone service data of a scan result into a TlmPacket. Battery voltage is read as a
 * big-endian unsigned 16-bit value at offset 2, and temperature as 8.8 fixed point at offset 4.
 */
package app.kettle.core

import android.os.ParcelUuid

class EddystoneParser {
  private val serviceUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb")

  /**
   * The signed integer byte plus the next byte over 256. For example, bytes 0x17 and 0x80 give 23
   * + 128/256 = 23.5.
   */
  private fun readFixedPoint(bytes: ByteArray, offset: Int): Float {
    return bytes[offset] + (bytes[offset + 1].toInt() and 0xFF) / 256.0f
  }

  private fun readUnsignedShort(bytes: ByteArray, offset: Int): Int {
    val high = (bytes[offset].toInt() and 0xFF) shl 8
    val low = (bytes[offset + 1].toInt() and 0xFF)
    return high or low
  }

  fun parse(result: BleScanResult): TlmPacket? = parseFrame(result)

  /**
   * Returns null when there is no service data for the UUID. Data shorter than 6 bytes gives a
   * temperature of -128.0, and data shorter than 4 bytes gives 0 millivolts.
   */
  fun parseFrame(result: BleScanResult): TlmPacket? {
    val serviceData =
      result.scanRecord.getServiceData(serviceUuid) ?: return null
    return TlmPacket(
      macAddress = result.device.address,
      timestamp = result.timestampNanos,
      temperature = if (serviceData.size < 6) -128.0f else readFixedPoint(serviceData, 4),
      batteryMilliVolts =  if (serviceData.size < 4) 0 else readUnsignedShort(serviceData, 2),
    )
  }
}
