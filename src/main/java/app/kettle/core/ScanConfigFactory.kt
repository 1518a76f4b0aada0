/*
 * Chooses the functions that apply a power mode and a callback mode to a ScanSettings.Builder, and
 * passes both to a ScanSettingsFactory. The power function depends on samsungMode and the
 * manufacturer string. The callback function depends on the SDK version. Each configurator is a
 * stateless object that implements a function type: it takes a builder and a mode and returns the
 * builder, so calls can be chained.
 */
package app.kettle.core

import android.bluetooth.le.ScanSettings
import android.os.Build

/**
 * These choices depend only on the constructor values, not on the running device's Build fields.
 */
internal class ScanConfigFactory(private val sdkVersion: Int, private val manufacturer: String, private val samsungMode: Boolean) {

    fun buildScanConfig(): ScanSettingsFactory {
        return ScanSettingsFactory(
                selectPowerSettings(),
                callbackSettings(),
        )
    }

    /**
     * This is a case-insensitive substring test, so "SAMSUNG" and "Samsung Electronics" both
     * match.
     */
    private fun isSamsung(manufacturer: String) = manufacturer.contains("samsung", ignoreCase = true)
    /**
     * Samsung settings need both samsungMode set to true and a Samsung manufacturer. For example,
     * samsungMode true with the manufacturer "Google" still gets PowerModeConfigurator.
     */
    private fun selectPowerSettings(): (ScanSettings.Builder, ScanSettingsFactory.PowerMode) -> ScanSettings.Builder {
        return if (samsungMode) manufacturerPowerSettings() else defaultPowerSettings()
    }

    private fun manufacturerPowerSettings(): (ScanSettings.Builder, ScanSettingsFactory.PowerMode) -> ScanSettings.Builder {
        return if (isSamsung(manufacturer)) samsungPowerSettings() else defaultPowerSettings()
    }

    private fun samsungPowerSettings(): SamsungPowerModeConfigurator = SamsungPowerModeConfigurator
    private fun defaultPowerSettings(): PowerModeConfigurator = PowerModeConfigurator

    private fun callbackSettings(): (ScanSettings.Builder, ScanSettingsFactory.CallbackMode) -> ScanSettings.Builder {
        // setCallbackType exists only from API 23, so below that the callback mode is ignored. For
        // example, sdkVersion 22 selects NoCallbackConfigurator.
        return if (sdkVersion >= Build.VERSION_CODES.M) {
            CallbackModeConfigurator
        } else {
            legacyCallbackSettings()
        }
    }

    private fun legacyCallbackSettings(): NoCallbackConfigurator = NoCallbackConfigurator

    object PowerModeConfigurator : (ScanSettings.Builder, ScanSettingsFactory.PowerMode) -> ScanSettings.Builder {
        override fun invoke(
            settingsBuilder: ScanSettings.Builder,
            scanPowerMode: ScanSettingsFactory.PowerMode
        ): ScanSettings.Builder {
            return settingsBuilder.applyPowerMode(scanPowerMode)
        }

        /**
         * Every mode sets a report delay of 0, so each result is delivered immediately rather than
         * batched.
         */
        private fun ScanSettings.Builder.applyPowerMode(powerMode: ScanSettingsFactory.PowerMode) =
            when (powerMode) {
                ScanSettingsFactory.PowerMode.LOW_POWER -> this.setReportDelay(0)
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                ScanSettingsFactory.PowerMode.LOW_LATENCY -> this.setReportDelay(
                    0
                ).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                ScanSettingsFactory.PowerMode.BALANCED -> this.setReportDelay(0)
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            }

    }
    object CallbackModeConfigurator : (ScanSettings.Builder, ScanSettingsFactory.CallbackMode) -> ScanSettings.Builder {
        override fun invoke(
            settingsBuilder: ScanSettings.Builder,
            scanCallbackMode: ScanSettingsFactory.CallbackMode
        ): ScanSettings.Builder {
            return settingsBuilder.applyCallbackMode(scanCallbackMode)
        }

        private fun ScanSettings.Builder.applyCallbackMode(callbackMode: ScanSettingsFactory.CallbackMode) =
            when (callbackMode) {
                ScanSettingsFactory.CallbackMode.FIRST_MATCH -> this.setCallbackType(
                    ScanSettings.CALLBACK_TYPE_FIRST_MATCH
                )
                // ALL_MATCH leaves the builder unchanged and relies on the builder's default
                // callback type, which already reports all matches.
                ScanSettingsFactory.CallbackMode.ALL_MATCH -> this
            }

    }
    object NoCallbackConfigurator : (ScanSettings.Builder, ScanSettingsFactory.CallbackMode) -> ScanSettings.Builder {
        override fun invoke(
            settingsBuilder: ScanSettings.Builder,
            scanCallbackMode: ScanSettingsFactory.CallbackMode
        ): ScanSettings.Builder {
            return settingsBuilder.applyNoCallbackMode(scanCallbackMode)
        }

        /**
         * Both modes return the builder unchanged, so no callback type is ever set before API 23.
         */
        private fun ScanSettings.Builder.applyNoCallbackMode(callbackMode: ScanSettingsFactory.CallbackMode) =
            when (callbackMode) {
                ScanSettingsFactory.CallbackMode.FIRST_MATCH -> this
                ScanSettingsFactory.CallbackMode.ALL_MATCH -> this
            }

    }

    object SamsungPowerModeConfigurator : (ScanSettings.Builder, ScanSettingsFactory.PowerMode) -> ScanSettings.Builder {
        override fun invoke(
            builder: ScanSettings.Builder,
            powerMode: ScanSettingsFactory.PowerMode
        ): ScanSettings.Builder {
            return builder.applySamsungPowerMode(powerMode)
        }

        private fun ScanSettings.Builder.applySamsungPowerMode(powerMode: ScanSettingsFactory.PowerMode) =
            when (powerMode) {
                ScanSettingsFactory.PowerMode.LOW_POWER -> this.setReportDelay(0)
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                ScanSettingsFactory.PowerMode.LOW_LATENCY -> this.setReportDelay(
                    0
                ).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                // This is the only difference from PowerModeConfigurator: BALANCED uses a report
                // delay of 1 ms instead of 0, while LOW_POWER and LOW_LATENCY are the same.
                ScanSettingsFactory.PowerMode.BALANCED -> this.setReportDelay(1)
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            }

    }
}
