/*
 * Runs a BLE scan on API 26 and later that delivers matches to BeaconBroadcastReceiver through a
 * PendingIntent rather than a callback. start filters on the first configured hardware iBeacon
 * UUID plus Eddystone. stop cancels the scan with the same PendingIntent, so both must use the one
 * lazily built instance. The PendingIntent and the scanner are created on first use, and the
 * enabled flag is kept separately and changes only through setEnabled.
 */
package app.kettle.core

import android.Manifest
import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.brinelio.kettle.core.api.KettleSdk
import com.brinelio.kettle.core.bluetooth.broadcast.BeaconBroadcastReceiver
import java.util.UUID

class OreoScanner(private val scanSettings: ScanSettingsFactory) : TrackingController {

	private var scanning = false

	/**
	 * Built once: if the adapter is missing or unusable on first access, the value stays null for
	 * this object's life and start and stop then return early. Request code 0 with
	 * FLAG_UPDATE_CURRENT reuses a matching broadcast intent, and FLAG_MUTABLE lets the system add
	 * scan results to it.
	 */
	private val lazyPendingIntent = kotlin.lazy {
		val context = KettleSdk.getInstance().context
		val intent = Intent(context, BeaconBroadcastReceiver::class.java)
		intent.putExtra(EXTRA_O_FLAG, true)

		val bluetoothAdapter = BluetoothUtils.getBluetoothAdapter(KettleSdk.getInstance().context)
		if (bluetoothAdapter != null && BluetoothUtils.isAdapterUsable(bluetoothAdapter)) {
			return@lazy PendingIntent.getBroadcast(
				KettleSdk.getInstance().context,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
			)
		} else {
			return@lazy null
		}
	}

	private val pendingIntent by lazyPendingIntent

	private val lazyScanner = kotlin.lazy {
		return@lazy (KettleSdk.getInstance().context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bluetoothLeScanner
	}

	private val scanner by lazyScanner

	override fun isEnabled() = scanning

	override fun schedule(
		periodMillis: Long,
		betweenPeriodMillis: Long,
		inBackground: Boolean
	) {
	}

	override fun start(context: Context?) {
		try {
			// first() throws on an empty filter list and fromString throws on a malformed UUID;
			// both errors reach the catch below and are only logged.
			val clientUuid = UUID.fromString(ConfigManager.get().configuration.beacon.hardwareFilters.first().uuid)

			val filters = listOf(
				ScanFilter.Builder().addIBeaconFilter(clientUuid),
				ScanFilter.Builder().addEddystoneFilter()
			)

			// A null context gives a null adapter, so the scan is skipped with a debug log.
			val adapter = context?.let { BluetoothUtils.getBluetoothAdapter(it) }
			if (adapter == null || !BluetoothUtils.isAdapterUsable(adapter)) {
				KettleLogger.logDebugRemote(
					TAG,
					"Bluetooth adapter disabled"
				)
				return
			}

			if (pendingIntent == null) {
				return
			}

			// Before Android 12 no BLUETOOTH_SCAN permission is needed
			if (ContextCompat.checkSelfPermission(
					context!!,
					Manifest.permission.BLUETOOTH_SCAN
				) == PackageManager.PERMISSION_GRANTED
				|| Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
			) {
				// Scans in low power mode with all-match callbacks; on API 31 and up, the scan is
				// not started unless BLUETOOTH_SCAN is granted.
				scanner.startScan(
					filters,
					scanSettings.buildScanSettings(
						ScanSettingsFactory.PowerMode.LOW_POWER, ScanSettingsFactory.CallbackMode.ALL_MATCH
					),
					pendingIntent!!
				)
			}

			KettleLogger.logDebugRemote(
				TAG,
				"OreoScanner starting"
			)
		} catch (e: Exception) {
			KettleLogger.logError(
				e, TAG, "Failed to start bluetooth scan")
		}
	}

	override fun stop(context: Context?) {
		if (context == null) {
			return
		}
		try {
			val adapter = BluetoothUtils.getBluetoothAdapter(context)
			if (adapter == null || !BluetoothUtils.isAdapterUsable(adapter)) {
				return
			}

			if (pendingIntent == null) {
				return
			}

			// The PendingIntent passed to startScan identifies which scan to stop, so the same
			// lazily cached instance is passed here.
			scanner.stopScan(pendingIntent)
		} catch (e: Exception) {
			KettleLogger.logError(
				e, TAG, "Failed to start bluetooth scan")
		}
	}

	override fun setEnabled(enabled: Boolean) {
		scanning = enabled
	}

	companion object {
		private const val TAG = "OreoScanner"
		const val EXTRA_O_FLAG = "o-scan"
	}
}
