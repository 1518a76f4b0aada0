package app.kettle.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.brinelio.kettle.core.api.KettleSdk
import com.brinelio.kettle.core.model.config.Configuration
import com.brinelio.kettle.core.model.dto.InstallInfoDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Loads, caches and refreshes the remote SDK configuration.
 */
class ConfigManager private constructor(private val context: Context) {
    companion object : LazySingleton<ConfigManager>({ ConfigManager(it) })

    var configuration = Configuration()
        private set

    /**
     * Reads the stored configuration at construction, so configuration starts from the last saved
     * copy before any fetch runs.
     */
    init {
        loadConfiguration()
    }

    /* ktlint-disable multiline-expression-wrapping */
    private fun loadConfiguration() {
        val local = KettleSdk.instance.prefs.getString("LOCAL_CONFIG", null)
        if (local != null) {
            try {
                val version = KettleSdk.instance.prefs.getString("SDK_VERSION", null)
                // The stored copy is trusted only when it was saved under this same SDK version
                // string, which fetchConfiguration writes next to it.
                if (version == "1.2.6") {
                    configuration = JsonCodec.decode(Configuration.serializer(), local)
                } else {
                    // The stored configuration was saved by another SDK version, so it is dropped
                    configuration = Configuration(false)

                    val edit = KettleSdk.instance.prefs.edit()
                    edit.putString("LOCAL_CONFIG", null)
                    edit.apply()
                    // Trigger immediate fetch to pull latest config after SDK update.
                    fetchConfiguration(force = true, ignoreUpToDate = true)
                }
            } catch (e: Exception) {
                // On a parse failure, configuration keeps its default value and the stored string
                // stays in place.
                KettleLogger.logError(e, "ConfigManager", "Failed to parse configuration")
            }
        }
    }
    /* ktlint-enable multiline-expression-wrapping */

    fun loadApiKey() {
        val app =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )
        val apiKey = app.metaData.getString("com.brinelio.kettle.sdk.API_KEY", "")
        // A missing or blank key stops startup with an exception, so the SDK never runs with an
        // empty key.
        if (apiKey.isBlank()) {
            throw RuntimeException(
                "API key not found. Ensure that <meta-data android:name=\"com.brinelio.kettle" +
                    ".sdk.API_KEY\" value=\"YOUR-API-KEY\"/> is in the <application> element of AndroidManifest.xml",
            )
        } else {
            KettleSdk.instance.apiKey =
                apiKey
        }
    }

    fun fetchConfiguration(
        continuation: Continuation<Boolean>? = null,
        force: Boolean = false,
        ignoreUpToDate: Boolean = false,
    ) {
        // "<UNKNOWN>" means no key is loaded yet. The caller gets false and no request is made.
        if (KettleSdk.instance.apiKey == "<UNKNOWN>") {
            continuation?.resume(false)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // The fetch is skipped while now < last + interval + randomize and a non-empty copy is
            // stored. Example: last 1,000,000, interval 3,600,000 and RID 120,000 skip until
            // 4,720,000. A last value of 0 means no fetch has happened yet, so it never skips.
            val last = KettleSdk.instance.prefs.getLong("CONFIG_LAST_UPDATED", 0L)
            val randomize = KettleSdk.instance.prefs.getLong("RID", 0L)

            val now = System.currentTimeMillis()
            val interval =
                if (KettleSdk.instance.isPinchStarted) {
                    configuration.configConfig.updateIntervalMillis
                } else {
                    configuration.configConfig.inactiveUpdateIntervalMillis
                }

            // Don't fetch config while the stored one is younger than the update interval
            if (!force && last != 0L && now < last + interval + randomize) {
                val config = KettleSdk.instance.prefs.getString("LOCAL_CONFIG", null)
                if (config?.isNotEmpty() == true) {
                    continuation?.resume(true)
                    return@launch
                }
            }
            KettleLogger.logInfoRemote("ConfigManager", "Fetching configuration")
            // SerializationException is caught before Exception because it is a subclass of it.
            // Decode failures and other failures schedule the refresh differently.
            try {
                // "{" is not a complete JSON object, so a missing URL or body ends in a decode
                // failure instead of an empty configuration.
                val responseString = Endpoint.CONFIG.getUrl()?.let { NetworkRequests.get(it)?.content } ?: "{"
                val newConfiguration =
                    JsonCodec.decode(
                        Configuration.serializer(),
                        responseString,
                    )

                // The raw response is compared with the stored string. An identical body changes
                // nothing and does not restart the SDK unless ignoreUpToDate is set.
                if (ignoreUpToDate || responseString != KettleSdk.instance.prefs.getString("LOCAL_CONFIG", null)
                ) {
                    configuration = newConfiguration
                    val edit = KettleSdk.instance.prefs.edit()
                    edit.putString("LOCAL_CONFIG", responseString)
                    // Writing SDK_VERSION together with the config lets loadConfiguration accept
                    // this copy on the next start.
                    edit.putString("SDK_VERSION", "1.2.6")
                    edit.putString("APP_VERSION", KettleSdk.instance.appVersion)
                    edit.apply()
                    KettleLogger.logInfoRemote("ConfigManager", "Updated configuration")
                    continuation?.resume(true)
                    KettleSdk.instance.restartSdk()
                } else {
                    KettleLogger.logInfoRemote("ConfigManager", "Remote configuration already up-to-date")
                }

                // The timestamp advances after any response that decodes, changed or not. This
                // restarts the throttle window.
                val edit = KettleSdk.instance.prefs.edit()
                edit.putLong("CONFIG_LAST_UPDATED", System.currentTimeMillis())
                edit.apply()

                sendInstallInfo()
            } catch (e: SerializationException) {
                KettleLogger.logWtf(e, "ConfigManager", "Failed to decode JSON, will try again in 15 minutes.")
                WorkScheduler.get().scheduleConfigRefresh()
                continuation?.resume(false)
            } catch (e: Exception) {
                KettleLogger.logVerboseRemote(
                    "ConfigManager",
                    "Failed to fetch configuration. Will retry in 15 minutes or when internet is available. " +
                        "${e.message} ${e::class.java.simpleName}",
                )
                WorkScheduler.get().scheduleConfigRefresh(true)
                continuation?.resume(false)
            }
        }
    }

    /**
     * The continuation only reports that sending was attempted. The return value is true only when
     * the server answers with Outcome.SUCCESS.
     */
    fun sendInstallInfo(continuation: Continuation<Boolean>? = null): Boolean {
        KettleLogger.logVerbose("ConfigManager", "Offloading information about current installation")

        try {
            val installInfo =
                InstallInfoDto().apply {
                    timestamp = System.currentTimeMillis()
                    locale = DeviceStateCache.get().localeCode
                    manufacturer = Build.MANUFACTURER
                    model = Build.MODEL
                    messagingId = KettleSdk.instance.messagingId
                    externalId = KettleSdk.instance.pinExtId
                    pushToken = KettleSdk.instance.pushToken
                    consents = DeviceStateCache.get().consentedIds
                    isProductionMode = KettleSdk.instance.isProductionMode

                    // -1 marks that no birth year is stored. In that case no aggregated year is
                    // sent.
                    val birthYear = KettleSdk.instance.prefs.getInt("PIN_B_YR", -1)
                    aggregatedBirthYear =
                        if (birthYear != -1) {
                            AgeAggregator.fromBand(AgeAggregator.roundTo(AgeAggregator.toBand(birthYear), 5))
                        } else {
                            null
                        }

                    // Null states are dropped, so the list length varies. Notifications add 501
                    // only when enabled.
                    permissions =
                        listOf(
                            DeviceStateCache.get().getPermissionState(DeviceSignal.LocationPermission),
                            DeviceStateCache.get().getPermissionState(DeviceSignal.BluetoothPermission),
                            DeviceStateCache.get().getPermissionState(DeviceSignal.WifiPermission),
                            DeviceStateCache.get().getPermissionState(DeviceSignal.ActivityRecognitionPermission),
                            if (DeviceStateCache.get().areNotificationsEnabled()) 501 else null,
                        ).filterNotNull()
                    sensorStates =
                        listOf(
                            DeviceStateCache.get().getPermissionState(DeviceSignal.LocationState),
                            DeviceStateCache.get().getPermissionState(DeviceSignal.BluetoothState),
                            DeviceStateCache.get().getPermissionState(DeviceSignal.WifiState),
                            DeviceStateCache.get().getPermissionState(DeviceSignal.ActivityState),
                        ).filterNotNull()
                }

            val json =
                JsonCodec.encode(
                    InstallInfoDto.serializer(),
                    installInfo,
                )
            val response = Endpoint.INSTALLATION_INFO.getUrl()?.let { NetworkRequests.sendPost(it, json) }
            continuation?.resume(true)
            return response?.responseStatus == Outcome.SUCCESS
        } catch (e: Exception) {
            KettleLogger.logWtf(e, "CRW", "Failed to send information about current installation")
            continuation?.resume(false)
            return false
        }
    }
}
