/*
 * Builds the BLE tracking controller for the running device: createScanner picks OreoScanner on
 * API 26 and up and LegacyScanner below that. Both builders get the adapter from the SDK context.
 * If the adapter or its LE scanner is missing, they return an EmptyBluetoothScanner with a failure
 * message instead of throwing. Scan settings come from ScanConfigFactory, which is given the SDK
 * level, the manufacturer and the adapter's offloaded batching flag.
 */
package app.kettle.core

import android.os.Build
import com.brinelio.kettle.core.api.KettleSdk

class BleScannerFactory {

    private fun createLegacyScanner(): TrackingController {
        val bluetoothAdapter =
            BluetoothUtils.getBluetoothAdapter(KettleSdk.getInstance().context)
        return if (bluetoothAdapter == null || bluetoothAdapter.bluetoothLeScanner == null) {
            EmptyBluetoothScanner("Failed to create BLE scanner")
        } else {
            // samsungMode comes from whether the chip supports offloaded scan batching, not from
            // the manufacturer string.
            val scanSettings = ScanConfigFactory(
                Build.VERSION.SDK_INT,
                Build.MANUFACTURER,
                samsungMode = bluetoothAdapter.isOffloadedScanBatchingSupported
            )
                .buildScanConfig()
            LegacyScanner(scanSettings)
        }
    }

    private fun createOreoScanner(): TrackingController {
        val bluetoothAdapter =
            BluetoothUtils.getBluetoothAdapter(KettleSdk.getInstance().context)
        return if (bluetoothAdapter == null || bluetoothAdapter.bluetoothLeScanner == null) {
            EmptyBluetoothScanner("Failed to create BLE scanner")
        } else {
            val scanSettings = ScanConfigFactory(
                sdkVersion = Build.VERSION.SDK_INT,
                manufacturer = Build.MANUFACTURER,
                samsungMode = bluetoothAdapter.isOffloadedScanBatchingSupported
            )
                .buildScanConfig()
            OreoScanner(scanSettings)
        }
    }

    fun createScanner(): TrackingController {
        // A SecurityException thrown while either builder reads the adapter becomes an
        // EmptyBluetoothScanner whose message includes the exception text; other exceptions
        // propagate to the caller.
        return try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    createOreoScanner()
                }

                else -> {
                    createLegacyScanner()
                }
            }
        } catch (
            e: SecurityException
        ) {
            EmptyBluetoothScanner(
                "Failed to create BLE scanner. Security exception was " +
                        "thrown: " + e.message
            )
        }
    }
}
