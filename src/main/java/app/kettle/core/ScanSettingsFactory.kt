/*
 * Builds BLE scan settings by passing one fresh ScanSettings.Builder through the two injected
 * functions, the power one first and the callback one second, and then calling build. What each
 * mode sets on the builder is decided by those functions.
 */
package app.kettle.core

import android.bluetooth.le.ScanSettings

/**
 * Builds ScanSettings with the power and callback configurators ScanConfigFactory chose.
 */
class ScanSettingsFactory(
    private val powerConfigurator: (ScanSettings.Builder, PowerMode) -> ScanSettings.Builder,
    private val callbackConfigurator: (ScanSettings.Builder, CallbackMode) -> ScanSettings.Builder,
) {
    enum class PowerMode { LOW_POWER, LOW_LATENCY, BALANCED }

    enum class CallbackMode { FIRST_MATCH, ALL_MATCH }

    fun buildScanSettings(powerMode: PowerMode, callbackMode: CallbackMode): ScanSettings =
        callbackConfigurator(powerConfigurator(ScanSettings.Builder(), powerMode), callbackMode).build()
}
