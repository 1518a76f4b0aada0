/*
 * Keeps the SDK's remote configuration in memory. At construction it is seeded from the JSON
 * string cached in shared preferences, and fetchConfiguration replaces it when the server returns
 * something new. The cache is used only when its stored SDK_VERSION matches the version string
 * that a fetch writes; otherwise the cache is cleared and a forced fetch is started. A fetch that
 * changes the configuration stores the raw JSON with version stamps, restarts the SDK and then
 * posts install info. Failed fetches schedule a retry through WorkScheduler, and callers may pass
 * a Continuation, which is resumed with true or false.
 */
package app.kettle.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.brinelio.kettle.core.api.KettleSdk
import com.brinelio.kettle.core.model.config.Configuration
import com.brinelio.kettle.core.model.dto.InstallInfoDto
import core.YearBucketing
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
    /**
     * Instances are built by the companion LazySingleton from a Context, and the private
     * constructor keeps other code from creating them directly.
     */
    companion object : LazySingleton<ConfigManager>({ ConfigManager(it) })

    /**
     * Starts as a default Configuration and is replaced only inside this class, either by
     * loadConfiguration or by a fetch whose response differs from the cache.
     */
    var configuration = Configuration()
        private set

    init {
        // Runs during construction, so the cached configuration is applied before any caller can
        // read it; the refetch started on a version mismatch finishes asynchronously.
        loadConfiguration()
    }

    /* ktlint-disable multiline-expression-wrapping */
    private fun loadConfiguration() {
        // When no JSON is cached, the default configuration stays in place and no fetch is started
        // here.
        val local = KettleSdk.getInstance().getPrefs().getString("LOCAL_CONFIG", null)
        if (local != null) {
            try {
                val version = KettleSdk.getInstance().getPrefs().getString("SDK_VERSION", null)
                // Only JSON stamped with the same version string that fetchConfiguration writes is
                // decoded, and any other or missing stamp takes the discard branch.
                if (version == "1.2.6") {
                    configuration = JsonHelper.decode(Configuration.serializer(), local)
                } else {
                    // The stored configuration was saved by another SDK version, so it is dropped
                    configuration = Configuration(false)

                    // Clearing the key means a later start finds no cache and keeps the defaults
                    // until a fetch stores new JSON.
                    val edit = KettleSdk.getInstance().getPrefs().edit()
                    edit.putString("LOCAL_CONFIG", null)
                    edit.apply()
                    // Trigger immediate fetch to pull latest config after SDK update.
                    fetchConfiguration(force = true, ignoreUpToDate = true)
                }
            } catch (e: Exception) {
                // A decode failure keeps the default configuration and leaves the cached string in
                // preferences.
                KettleLogger.logError(e, "ConfigManager", "Failed to parse configuration")
            }
        }
    }
    /* ktlint-enable multiline-expression-wrapping */

    fun loadApiKey() {
        // GET_META_DATA is needed for metaData to be filled in on the returned ApplicationInfo.
        val app =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )
        // A missing entry yields the default "", so an absent key and a blank key both reach the
        // exception.
        val apiKey = app.metaData.getString("com.brinelio.kettle.sdk.API_KEY", "")
        if (apiKey.isBlank()) {
            throw RuntimeException(
                "API key not found. Ensure that <meta-data android:name=\"com.brinelio.kettle" +
                    ".sdk.API_KEY\" value=\"YOUR-API-KEY\"/> is in the <application> element of AndroidManifest.xml",
            )
        } else {
            KettleSdk.getInstance().setApiKey(apiKey)
        }
    }

    fun fetchConfiguration(
        continuation: Continuation<Boolean>? = null,
        force: Boolean = false,
        ignoreUpToDate: Boolean = false,
    ) {
        // Without a set API key no request is made, the continuation gets false and no retry is
        // scheduled.
        if (KettleSdk.getInstance().getApiKey() == "<UNKNOWN>") {
            continuation?.resume(false)
            return
        }

        // Runs on the IO dispatcher in a new scope that is not tied to any lifecycle, so this
        // method returns before the fetch finishes.
        CoroutineScope(Dispatchers.IO).launch {
            val last = KettleSdk.getInstance().getPrefs().getLong("CONFIG_LAST_UPDATED", 0L)
            // RID is a stored offset added to the interval below, and it is 0 if it was never set.
            val randomize = KettleSdk.getInstance().getPrefs().getLong("RID", 0L)

            val now = System.currentTimeMillis()
            // A started SDK waits updateIntervalMillis, and a stopped one waits
            // inactiveUpdateIntervalMillis; both are read from the configuration currently in
            // memory.
            val interval =
                if (KettleSdk.getInstance().isSdkStarted()) {
                    configuration.configConfig.updateIntervalMillis
                } else {
                    configuration.configConfig.inactiveUpdateIntervalMillis
                }

            // Don't fetch config while the stored one is younger than the update interval
            if (!force && last != 0L && now < last + interval + randomize) {
                // With last = 1,000,000, interval = 3,600,000 and RID = 60,000, calls before now =
                // 4,660,000 resume true here without a request, but only while non-empty cached
                // JSON exists; force or a zero last skips this check.
                val config = KettleSdk.getInstance().getPrefs().getString("LOCAL_CONFIG", null)
                if (config?.isNotEmpty() == true) {
                    continuation?.resume(true)
                    return@launch
                }
            }
            KettleLogger.logInfoRemote("ConfigManager", "Fetching configuration")
            try {
                // A missing URL or response body leaves "{" in place of a response, and that
                // string is what the decode below receives.
                val responseString = Endpoint.CONFIG.getUrl()?.let { NetworkRequests.get(it)?.content } ?: "{"
                val newConfiguration =
                    JsonHelper.decode(
                        Configuration.serializer(),
                        responseString,
                    )

                // The raw strings are compared, so any textual difference, even one that decodes
                // to an equal Configuration, counts as an update.
                if (ignoreUpToDate || responseString != KettleSdk.getInstance().getPrefs().getString("LOCAL_CONFIG", null)
                ) {
                    configuration = newConfiguration
                    val edit = KettleSdk.getInstance().getPrefs().edit()
                    edit.putString("LOCAL_CONFIG", responseString)
                    edit.putString("SDK_VERSION", "1.2.6")
                    edit.putString("APP_VERSION", KettleSdk.getInstance().appVersion)
                    edit.apply()
                    KettleLogger.logInfoRemote("ConfigManager", "Updated configuration")
                    // The caller is resumed before restartSdk runs, so it sees true before the
                    // restart takes place.
                    continuation?.resume(true)
                    KettleSdk.getInstance().restartSdk()
                } else {
                    KettleLogger.logInfoRemote("ConfigManager", "Remote configuration already up-to-date")
                    continuation?.resume(true)
                }

                // The timestamp is written on both branches, so an unchanged response also
                // restarts the interval wait.
                val edit = KettleSdk.getInstance().getPrefs().edit()
                edit.putLong("CONFIG_LAST_UPDATED", System.currentTimeMillis())
                edit.apply()

                // Install info is posted after every decode that succeeds, whether or not the
                // configuration changed.
                sendInstallInfo()
            } catch (e: SerializationException) {
                KettleLogger.logWtf(e, "ConfigManager", "Failed to decode JSON, will try again in 15 minutes.")
                // Decode errors call scheduleConfigRefresh with no argument, while other failures
                // below pass true.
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
     * Collects device, identity, consent, permission and sensor state into an InstallInfoDto,
     * encodes it as JSON and posts it on the calling thread. It returns true only for an
     * Outcome.SUCCESS status, and a missing URL gives a null response and so false. The
     * continuation is resumed with true whenever no exception is thrown, whatever the response
     * status.
     */
    fun sendInstallInfo(continuation: Continuation<Boolean>? = null): Boolean {
        KettleLogger.logVerbose("ConfigManager", "Offloading information about current installation")

        try {
            val installInfo =
                InstallInfoDto().apply {
                    timestamp = System.currentTimeMillis()
                    locale = DeviceStateCache.get().getLocaleCode()
                    manufacturer = Build.MANUFACTURER
                    model = Build.MODEL
                    messagingId = KettleSdk.getInstance().getMessagingId()
                    externalId = KettleSdk.getInstance().getPinExtId()
                    pushToken = KettleSdk.getInstance().getPushToken()
                    consents = DeviceStateCache.get().getConsentedIds()
                    productionMode = KettleSdk.getInstance().isProductionMode()

                    // A stored value of -1 means there is no birth year, which leaves
                    // aggregatedBirthYear null.
                    val birthYear = KettleSdk.getInstance().getPrefs().getInt("PIN_B_YR", -1)
                    aggregatedBirthYear =
                        if (birthYear != -1) {
                            // The year is mapped to a year index, reduced to the start of its
                            // bucket of width 5 and mapped back to a year.
                            YearBucketing.fromYearIndex(YearBucketing.bucketStart(YearBucketing.toYearIndex(birthYear), 5))
                        } else {
                            null
                        }

                    // filterNotNull drops components that have no state, so the list length
                    // varies, and enabled notifications add the fixed value 501.
                    permissions =
                        listOf(
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.LocationPermission),
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.BluetoothPermission),
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.WifiPermission),
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.ActivityRecognitionPermission),
                            if (DeviceStateCache.get().areNotificationsEnabled()) 501 else null,
                        ).filterNotNull()
                    sensorStates =
                        listOf(
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.LocationState),
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.BluetoothState),
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.WifiState),
                            DeviceStateCache.get().getPermissionState(MonitoredComponent.ActivityState),
                        ).filterNotNull()
                }

            val json =
                JsonHelper.encode(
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
