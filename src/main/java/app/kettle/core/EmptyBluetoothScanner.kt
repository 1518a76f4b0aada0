/*
 * A TrackingController that never scans: it logs the given message once when built, start, stop
 * and schedule return at once, and only the enabled flag is kept.
 */
package app.kettle.core

import android.content.Context

internal class EmptyBluetoothScanner(errorMessage: String) : TrackingController {
    private var scanning = false
    init {
        KettleLogger.logInfo("EmptyBluetoothScanner", errorMessage)
    }

    /**
     * Returns whatever setEnabled last stored, false until then; nothing else reads or acts on
     * this flag.
     */
    override fun isEnabled(): Boolean {
        return scanning
    }

    override fun setEnabled(enabled: Boolean) {
        scanning = enabled
    }

    override fun start(context: Context ) {
        return
    }

    override fun stop(context: Context ) {
        return
    }

    override fun schedule(
        periodMillis: Long,
        betweenPeriodMillis: Long,
        inBackground: Boolean
    ) {
        return
    }
}
