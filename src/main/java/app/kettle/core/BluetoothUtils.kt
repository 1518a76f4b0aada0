/*
 * Looks up the device's Bluetooth adapter and checks that it can scan. LegacyScanner calls both
 * before it starts.
 */
package app.kettle.core

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

object BluetoothUtils {
    /**
     * Null when the system has no Bluetooth service or it is not a BluetoothManager.
     */
    fun getBluetoothAdapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    /** Whether the adapter is on and has an LE scanner to scan with. */
    fun isAdapterUsable(adapter: BluetoothAdapter): Boolean =
        adapter.isEnabled && adapter.bluetoothLeScanner != null
}
