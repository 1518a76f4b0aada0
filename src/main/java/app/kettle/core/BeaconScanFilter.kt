/*
 * Accepts a BLE scan result only when its service data under the Eddystone service UUID is exactly
 * 14 bytes long and starts with the bytes 0x20, 0x00; matches delegates to that single check.
 */
package app.kettle.core

import android.os.ParcelUuid

class BeaconScanFilter {

    fun matches(result: BleScanResult): Boolean {
        return matchesEddystone(result)
    }

    fun matchesEddystone(result: BleScanResult): Boolean {
        val record = result.scanRecord
        return record.getServiceData(EDDYSTONE_UUID) != null &&
            record.getServiceData(EDDYSTONE_UUID)!!.isNotEmpty() &&
            record.getServiceData(EDDYSTONE_UUID)!!.size == 14 &&
            record.getServiceData(EDDYSTONE_UUID)!![0] == 0x20.toByte() &&
            record.getServiceData(EDDYSTONE_UUID)!![1] == 0x00.toByte()
    }

    private companion object {
        private val EDDYSTONE_UUID: ParcelUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb")
    }
}
