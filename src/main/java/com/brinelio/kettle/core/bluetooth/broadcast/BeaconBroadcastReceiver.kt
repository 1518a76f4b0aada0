/*
 * Handles two kinds of Bluetooth broadcast, initialising the SDK with the application context
 * before either path touches a manager. An adapter state change starts beacon scanning when the
 * Bluetooth toggle is on and the new state is STATE_ON, then returns. Any other intent is treated
 * as a delivery of background BLE scan results, which needs API 26+ and a callback type extra.
 * Each ScanResult in that delivery is converted and passed, one at a time, to the shared
 * BeaconScanManager.
 */
package com.brinelio.kettle.core.bluetooth.broadcast

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import com.brinelio.kettle.core.api.KettleSdk
import app.kettle.core.BeaconScanManager
import app.kettle.core.FeatureToggle
import app.kettle.core.KettleLogger
import app.kettle.core.toScanResultData

class BeaconBroadcastReceiver : BroadcastReceiver() {
    companion object {}
    override fun onReceive(context: Context?, intent: Intent?) {
        val context = context ?: return
        val intent = intent ?: return

        KettleLogger.logTrace("SBR", "Got ${intent.action}")
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            KettleSdk.init(context.applicationContext)
            // A missing extra yields -1, which never equals STATE_ON, so no scan starts for a
            // malformed intent.
            val extra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
            if (FeatureToggle.BLUETOOTH.isEnabled() && extra == BluetoothAdapter.STATE_ON) {
                BeaconScanManager.get().startScanning()
            }
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { return }
        // Intents without EXTRA_CALLBACK_TYPE are not scan deliveries, so they are dropped before
        // the SDK is initialised.
        if (intent.getIntExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, -1) == -1) { return }

        KettleSdk.init(context.applicationContext)

        // On Android 8.0 (API 26) or later, passive background scan results are delivered through this intent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val errorCode = intent.getIntExtra(BluetoothLeScanner.EXTRA_ERROR_CODE, -1)
            if (errorCode != -1) {
                KettleLogger.logVerbose("SBR", "Passive background scan failed with error code: $errorCode")
            }
            val results = intent.getParcelableArrayListExtra<ScanResult>(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT).orEmpty()
            if (results.isNotEmpty()) {
                results.forEach { result ->
                    BeaconScanManager.get().onScanResult(result.toScanResultData())
                }
            }
        }
    }
}
