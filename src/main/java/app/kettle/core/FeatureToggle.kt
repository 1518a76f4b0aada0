/*
 * Reads and writes an on or off state for three features: a value from ConfigManager's
 * configuration wins, and a boolean kept in KettleSdk's prefs, false when absent, is used when
 * that value is null. setEnabled writes only the stored boolean.
 */
package app.kettle.core

import com.brinelio.kettle.core.api.KettleSdk

enum class FeatureToggle {
    LOCATION, BLUETOOTH, MOTION;

    /**
     * Example: with beacon.enabled false in the configuration, BLUETOOTH reports false even after
     * setEnabled(true).
     */
    fun isEnabled(): Boolean {
        return when (this) {
            LOCATION -> ConfigManager.getInstance().configuration.location.enabled ?: isStoredEnabled()
            BLUETOOTH -> ConfigManager.getInstance().configuration.beacon.enabled ?: isStoredEnabled()
            MOTION -> ConfigManager.getInstance().configuration.activityTransition.enabled ?: isStoredEnabled()
        }
    }
    fun setEnabled(enabled: Boolean) = saveState(enabled)

    companion object {
        // Checks stored booleans only, ignoring configuration.
        fun anyEnabled() = listOf(BLUETOOTH, LOCATION, MOTION).any { it.isStoredEnabled() }
    }

    fun isStoredEnabled(): Boolean {
        val p = KettleSdk.getInstance().getPrefs()
        val key = when (this) {
            LOCATION -> "P_LCE"
            BLUETOOTH -> "P_BCE"
            MOTION -> "P_MCE"
        }
        return p.getBoolean(key, false)
    }

    private fun saveState(enabled: Boolean) {
        val key = when (this) {
            LOCATION -> "P_LCE"
            BLUETOOTH -> "P_BCE"
            MOTION -> "P_MCE"
        }
        val p = KettleSdk.getInstance().getPrefs()
        val e = p.edit()
        e.putBoolean(key, enabled)
        e.apply()
    }
}
