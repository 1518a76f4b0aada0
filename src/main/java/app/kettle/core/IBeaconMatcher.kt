/*
 * Tells whether a BLE scan result is an iBeacon advertisement by checking its Apple manufacturer
 * data; matches only delegates to isIBeacon.
 */
package app.kettle.core

class IBeaconMatcher {
    fun matches(result: BleScanResult): Boolean {
        return isIBeacon(result)
    }

    // Apple (0x4C) manufacturer data of 23 bytes starting with the iBeacon prefix 0x02 0x15
    fun isIBeacon(result: BleScanResult): Boolean {
        // A result with no scan record is never an iBeacon.
        val record = result.scanRecord ?: return false
        // The first check rejects records with no manufacturer data at all; each later check looks
        // up the 0x4C entry again.
        return record.manufacturerSpecificData != null &&
                record.getManufacturerSpecificData(0x4C) != null &&
                record.getManufacturerSpecificData(0x4C)!!.size == 23 &&
                record.getManufacturerSpecificData(0x4C)!![0] == 0x02.toByte() &&
                record.getManufacturerSpecificData(0x4C)!![1] == 0x15.toByte()
    }

    private companion object
}
