package app.kettle.core

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord

/**
 * One BLE scan result as the SDK handles it, made from the platform's ScanResult by
 * toScanResultData (BleScanHelper.kt). timestampNanos is elapsed-realtime nanoseconds.
 */
data class BleScanResult(
    val device: BluetoothDevice,
    val rssi: Int,
    val timestampNanos: Long,
    val scanRecord: ScanRecord,
)
