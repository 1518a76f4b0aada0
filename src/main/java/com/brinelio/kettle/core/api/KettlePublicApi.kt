package com.brinelio.kettle.core.api

import logging.LogLevel
import store.EventStore
import app.config.KettleConfig
import app.kettle.core.FeatureToggle
import app.kettle.core.KettleLogger
import app.kettle.core.PushHandler
import android.content.Context
import androidx.annotation.Keep
import com.brinelio.kettle.common.model.DemographicProfile
import com.brinelio.kettle.common.model.KettleMessage
import org.json.JSONException
import org.json.JSONObject
import java.net.MalformedURLException
import java.security.NoSuchAlgorithmException

/**
 * Every member except initialize and isSilentNotification throws RuntimeException until initialize
 * has run.
 */
@Keep
object KettlePublicApi {
    internal var initialized = false

    /**
     * Returns true if the Kettle SDK is currently started.
     */
    val started: Boolean
        get() { ensureInitialized(); return KettleSdk.getInstance().isSdkStarted() }

    /**
     * Initializes the SDK with the given config
     * @param kettleConfig KettleConfig
     * @param applicationContext Application context
     */
    fun initialize(kettleConfig: KettleConfig, applicationContext: Context) {
        KettleSdk.shared = KettleSdk(applicationContext)
        KettleSdk.getInstance().initialize(kettleConfig, false)
        // The flag is set last, so if initialize throws on a first call the API stays
        // uninitialized. A later call replaces the SDK instance with a fresh one.
        initialized = true
    }

    /**
     * The current SDK log level
     */
    var logLevel: LogLevel
        get() { ensureInitialized(); return KettleSdk.getInstance().getLogLevel() }
        set(logLevel) { ensureInitialized(); KettleSdk.getInstance().setLogLevel(logLevel) }

    /**
     * Returns the application context used by the Kettle SDK.
     */
    fun getAppContext(): Context {
        ensureInitialized()
        return KettleSdk.getInstance().context
    }

    /**
     * Returns the ids of the enabled providers: 1 location, 2 bluetooth, 3 motion.
     */
    val enabledProviders: List<Int>
        get() {
            ensureInitialized()
            // Ids are appended in the fixed order 1, 2, 3, so location and motion enabled gives
            // [1, 3]. A new list is built on every read.
            val providerTypes = mutableListOf<Int>()
            if (FeatureToggle.LOCATION.isStoredEnabled())
                providerTypes.add(1)
            if (FeatureToggle.BLUETOOTH.isStoredEnabled())
                providerTypes.add(2)
            if (FeatureToggle.MOTION.isStoredEnabled()) providerTypes.add(3)
            return providerTypes
        }

    /**
     * The external ID.
     */
    var externalId: String?
        get() { ensureInitialized(); return KettleSdk.getInstance().getPinExtId() }
        set(value) { ensureInitialized(); KettleSdk.getInstance().savePinExternalId(value) }

    /**
     * Enables the given providers and starts the SDK, or restarts it if it is already started.
     *
     * @param providersToStart provider ids to enable (1 location, 2 bluetooth, 3 motion);
     * other ids are ignored
     */
    @Throws(JSONException::class)
    fun start(providersToStart: List<Int>? = null) {
        ensureInitialized()

        // A null or empty list enables nothing and only logs; the SDK still starts with whatever
        // providers are already stored.
        if (providersToStart.isNullOrEmpty()) {
            KettleLogger.logDeprecation("API",".start with no providers is deprecated and will be obsolete. replace with .start(provider).")
        } else {
            // Unknown ids skip setCollectionMethod via continue. Repeated ids set the same toggle
            // again.
            for (provider in providersToStart) {
                when (provider) {
                    1 -> FeatureToggle.LOCATION
                    2 -> FeatureToggle.BLUETOOTH
                    3 -> FeatureToggle.MOTION
                    else -> continue
                }.also { KettleSdk.getInstance().setCollectionMethod(it, true) }
            }
        }

        // 1000 is the consent that alone does not count as granted consents
        if (KettleSdk.getInstance().getConsents().isEmpty()
            || (KettleSdk.getInstance().getConsents().size == 1
            && KettleSdk.getInstance().getConsents().contains(1000))) {
            // Only a warning; the start below goes ahead either way.
            KettleLogger.logDeprecation("API",".start without granting consents is deprecated and will be obsolete. grant consents first.")
        }

        // When already running, a restart applies the changed providers and no STATUS metric is
        // sent. Only a fresh launch records action 1.
        if (KettleSdk.getInstance().isSdkStarted()) {
            KettleSdk.getInstance().restartSdk()
        } else {
            KettleSdk.getInstance().start()
            val event: JSONObject = JSONObject().put("action", 1).put("timestamp", System.currentTimeMillis())
            addMetricEvent("STATUS", event)
        }
    }

    /**
     * Disables the given providers. Restarts the SDK if any provider is still enabled,
     * otherwise shuts it down.
     *
     * @param providersToStop provider ids to disable (1 location, 2 bluetooth, 3 motion);
     * other ids are ignored
     */
    @Throws(JSONException::class)
    fun stop(providersToStop: List<Int>? = null) {
        ensureInitialized()

        // A null or empty list disables nothing, so stop() with no ids restarts rather than shuts
        // down while any provider stays enabled.
        if (!providersToStop.isNullOrEmpty()) {
            for (provider in providersToStop) {
                when (provider) {
                    1 -> FeatureToggle.LOCATION
                    2 -> FeatureToggle.BLUETOOTH
                    3 -> FeatureToggle.MOTION
                    else -> continue
                }.also { KettleSdk.getInstance().setCollectionMethod(it, false) }
            }
        }

        if (FeatureToggle.anyEnabled()) {
            KettleSdk.getInstance().restartSdk()
        } else {
            KettleSdk.getInstance().stopSdk()
            // STATUS action 0 is sent only on an actual shutdown, mirroring action 1 in start.
            val event: JSONObject =
                JSONObject().put("action", 0).put("timestamp", System.currentTimeMillis())
            addMetricEvent("STATUS", event)
        }
    }

    /**
     * Requests the ETL input for the given date.
     *
     * @param date the date to compile the input for
     * @param collect passed on to the SDK along with the date
     * @param onFinished a hook for receiving the compiled data
     */
    fun getEtlInput(date: String, collect: Boolean, onFinished: (String) -> Unit) {
        ensureInitialized()
        KettleSdk.getInstance().sendVerify(date, collect, onFinished)
    }

    /**
     * Requests the activity events recorded between the given times.
     *
     * @param from start of the time range
     * @param to end of the time range
     * @param onFinished a hook for receiving the events
     */
    fun getActivityEvents(from: Long, to: Long, onFinished: (Boolean) -> Unit) {
        ensureInitialized()
        KettleSdk.getInstance().uploadEtl(from, to, onFinished)
    }

    /**
     * Looks up the gender for a provided name.
     *
     * @param name the first name to evaluate
     * @param onFinished a hook for receiving gender
     */
    fun getGender(name: String, onFinished: (DemographicProfile.Gender) -> Unit) {
        ensureInitialized()
        KettleSdk.getInstance().lookupGender(name, onFinished)
    }

    /**
     * Consent ids as the SDK reports them; start treats a list holding only 1000 as no consent
     * granted.
     */
    val grantedConsents: List<Int>
        get() { ensureInitialized(); return KettleSdk.getInstance().getConsents() }

    /**
     * Grants the given consents.
     * @param consents one or more consents to enable
     */
    fun grant(
        consents: List<Int>,
        onFinished: (Boolean) -> Unit
    ) {
        ensureInitialized()
        KettleSdk.getInstance().enableConsents(consents, onFinished)
    }

    /**
     * Revokes the given consents.
     * @param consents one or more consents to disable
     */
    fun revoke(
        consents: List<Int>,
        onFinished: (Boolean) -> Unit
    ) {
        ensureInitialized()
        KettleSdk.getInstance().disableConsents(consents, onFinished)
    }

    /**
     * Retrieves the currently available list of [KettleMessage].
     *
     * @param onFinished a hook for receiving the messages list
     */
    fun retrieveRemoteMessages(onFinished: (List<KettleMessage>) -> Unit) {
        ensureInitialized()
        KettleSdk.getInstance().requestStatus(onFinished)
    }

    /**
     * Deletes the collected data.
     *
     * @param onFinished a hook for receiving the response message
     */
    fun deleteCollectedData(onFinished: (Boolean) -> Unit) {
        ensureInitialized()
        KettleSdk.getInstance().deleteData(onFinished)
    }

    /**
     * Returns the SDK's event store.
     */
    val store: EventStore
        get() { ensureInitialized(); return KettleSdk.getInstance().getDeviceInfo() }

    /**
     * Returns a URL for the privacy dashboard.
     */
    @Throws(MalformedURLException::class, NoSuchAlgorithmException::class, JSONException::class)
    fun getPrivacyDashboard(): String {
        ensureInitialized()
        return KettleSdk.getInstance().buildDashboardUrl()
    }

    /**
     * Returns the URL of the privacy terms.
     */
    fun getPrivacyTermsUrl(): String? {
        ensureInitialized()
        return KettleSdk.getInstance().getTermsUrl()
    }

    val identifier : String
        get() { ensureInitialized(); return KettleSdk.getInstance().getInstallationId() }

    val apiKey : String
        get() { ensureInitialized(); return KettleSdk.getInstance().getApiKey() }

    /**
     * The push token used to receive remote notifications.
     */
    var pushToken: String?
        get() { ensureInitialized(); return KettleSdk.getInstance().getPushToken() }
        set(value) { ensureInitialized(); KettleSdk.getInstance().savePushToken(value) }

    /**
     * Retrieves the remote messages as a string.
     *
     * @param onFinished a hook for receiving the messages list stringified
     */
    fun retrieveRemoteMessagesStringified(onFinished: (String?) -> Unit) {
        ensureInitialized()
        KettleSdk.getInstance().requestStatusRefresh(onFinished)
    }

    /**
     * Adds an event flagged as metadata.
     *
     * @param type the type of the event
     * @param customJson a Json string describing the properties
     */
    fun setMetadata(
        type: String,
        customJson: String
    ) {
        ensureInitialized()
        // Same path as addCustomEvent, differing only in the metadata flag.
        KettleSdk.getInstance().sendEvent(type, customJson, replace = true)
    }

    /**
     * Adds a metric event.
     *
     * @param type a string key to be applied as the metric name
     * @param event a Json object describing the contents
     */
    fun addMetricEvent(
        type: String,
        event: JSONObject
    ) {
        ensureInitialized()
        // Also used by start and stop for STATUS metrics, after their own initialization check.
        KettleSdk.getInstance().sendMetricEvent(type, event)
    }

    /**
     * Adds a custom event.
     * @param type a string key to identify the type of event to send
     * @param customJson a string containing data to send
     */
    fun addCustomEvent(
        type: String,
        customJson: String
    ) {
        ensureInitialized()
        KettleSdk.getInstance().sendEvent(type, customJson, replace = false)
    }

    /**
     * Sends the user's demographic profile.
     */
    fun sendDemographicProfile(demographicProfile: DemographicProfile) {
        ensureInitialized()
        KettleSdk.getInstance().updateDemographicProfile(demographicProfile)
    }

    /**
     * Passes the data of a received push message to the push handler.
     * @param data data map received from a notification push
     */
    fun handleMessage(data: Map<String, String>) {
        ensureInitialized()
        PushHandler.getInstance().handleNotification(data)
    }

    /**
     * Returns whether the provided data has a "kettleRequest" entry set to true.
     * @param data data map received from a notification push
     */
    fun isSilentNotification(data: Map<String, String>): Boolean {
        // Needs no initialization, so it can be called before initialize. A missing key or null
        // value gives false.
        var isKettle = false

        if (data.containsKey("kettleRequest")) {
            val kr = data["kettleRequest"]
            if (kr != null) {
                // Only "true" in any letter case parses as true; "1" or "yes" give false.
                isKettle = java.lang.Boolean.parseBoolean(kr)
            }
        }

        return isKettle
    }

    private fun ensureInitialized() {
        // Guards every public member that reaches KettleSdk, since getInstance has no usable
        // instance before initialize.
        if (initialized) return
        else throw RuntimeException("KettleSDK is not initialized. Enable auto initializer or call Kettle.initialize")
    }
}
