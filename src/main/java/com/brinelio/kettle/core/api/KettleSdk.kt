/*
 * Sets up and drives a data collection SDK from one facade object: it is built, started, stopped,
 * put to sleep and woken, and it sends events, consents and profile data through shared managers.
 * The constructor reads package info, opens the preference file and builds the user agent. `init`
 * then creates the shared instance and runs `initialize`, which restores the key and mode, hooks
 * launch updates, runs one-time migrations, starts the database, config fetch and sensors, and
 * restarts collection when the stored started flag is set. Started state, identifiers, API key and
 * migration markers all live in one SharedPreferences file. Most network and database work runs on
 * new IO coroutines, so callbacks arrive on a background thread, often after the calling method
 * has returned.
 */
package com.brinelio.kettle.core.api

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Base64
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.internal.BackgroundDetector
import com.brinelio.kettle.common.model.DemographicProfile
import com.brinelio.kettle.common.model.DemographicProfile.Gender
import com.brinelio.kettle.common.model.KettleMessage
import com.brinelio.kettle.core.manager.compatibility.MotionService
import com.brinelio.kettle.core.model.dto.DemographicProfileDto
import com.brinelio.kettle.core.model.dto.ETLActivityInputDto
import com.brinelio.kettle.core.model.dto.ETLInputDto
import com.brinelio.kettle.core.model.dto.ETLLocationInputDto
import com.brinelio.kettle.core.model.dto.VerifyInputDto
import java.net.URL
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogLevel
import org.json.JSONException
import org.json.JSONObject
import app.kettle.core.ActivityTransitionManager
import app.kettle.core.VerboseLogger
import app.kettle.core.WarningLogger
import app.kettle.core.TraceLogger
import app.kettle.core.InfoLogger
import app.kettle.core.BeaconScanManager
import app.kettle.core.ConfigManager
import app.kettle.core.DatabaseManager
import app.kettle.core.DeviceStateCache
import app.kettle.core.Endpoint
import app.kettle.core.EtlScriptLoader
import app.kettle.core.FailedCustomEventUpload
import app.kettle.core.FeatureToggle
import app.kettle.core.HttpMethod
import app.kettle.core.JsonHelper
import app.kettle.core.KettleLogger
import app.kettle.core.KettleMessageManager
import sdk.LocationManager
import app.kettle.core.Logger
import app.kettle.core.MotionManager
import app.kettle.core.NetworkRequests
import app.kettle.core.NoOpLogger
import app.kettle.core.Outcome
import app.kettle.core.RsaEncryptor
import sdk.ScanManager
import app.kettle.core.ScheduleManager
import app.kettle.core.ServiceLocator
import app.kettle.core.Sha256Hasher
import app.kettle.core.SignificantMotionManager
import app.kettle.core.WorkScheduler
import app.config.KettleConfig
import store.EventStore

/**
 * One instance is normally kept in `shared`. Construction throws when the app's package has no
 * version name, because the init block dereferences it with `!!`.
 */
class KettleSdk(applicationContext: Context) {
    companion object {
        /**
         * Creates the shared instance from the stored configuration, or updates the
         * context of the existing shared instance.
         */
        fun init(appContext: Context) {
            // The first call builds the instance and initializes it from stored values
            // (`reloadConfig = true`), so no KettleConfig is needed. Later calls only swap the
            // context and leave config, listeners and sensors as they were.
            if (!isInitialized()) {
                // `shared` is assigned before `initialize` runs because `initialize` reads
                // `shared` for the installation id, the started flag and the restart.
                shared = KettleSdk(appContext)
                shared.initialize(null, false, true)
            } else {
                shared.context = appContext
            }
        }

        /**
         * The shared instance of the SDK facade.
         */
        lateinit var shared: KettleSdk

        /**
         * Indicates if the SDK is initialized.
         */
        fun isInitialized(): Boolean {
            // Checks the lateinit through its property reference, so callers can test it without
            // catching the exception that reading `shared` too early would throw.
            return ::shared.isInitialized
        }

        /**
         * Exposed as a static method for Java callers. Like any read of the lateinit `shared`, it
         * throws if `init` has not run yet.
         */
        @JvmStatic
        fun getInstance(): KettleSdk = shared

        /**
         * Log lines are also stored as events for upload when the remote configuration sets a log
         * level above 0. Off until the SDK and its configuration exist.
         */
        @JvmStatic
        fun isEventLoggingEnabled(): Boolean =
            isInitialized() && ConfigManager.isCreated() && ConfigManager.get().configuration.configConfig.logLevel > 0
    }

    /**
     * Guards `runMigrations` against reentry. The flag is set at entry and cleared at the end, so
     * a nested call on the same thread returns at once.
     */
    private var startupInProgress = false

    /**
     * Set the started state of the SDK to the given value
     * @param started value to store for the started state
     */
    fun setSdkStarted(started: Boolean) {
        // `apply` writes to disk asynchronously but updates the in-memory map at once, so a
        // following `isSdkStarted` call already sees the new value.
        val editor = getPrefs().edit()
        editor.putBoolean("PINCH_STARTED", started)
        editor.apply()
    }

    /**
     * Get the current device information store. *Internal use*.
     * @return the device information
     */
    fun getDeviceInfo(): EventStore {
        return deviceInfo
    }

    /**
     * Get the started state of the SDK
     * @return the start state
     * @see setSdkStarted
     */
    fun isSdkStarted(): Boolean {
        // Defaults to false, so a fresh installation reads as not started.
        return getPrefs().getBoolean("PINCH_STARTED", false)
    }

    /**
     * Returns the installation identifier, used as audience id.
     */
    fun getAudienceId(): String {
        // Creates the installation id on first call, exactly as `getInstallationId` does.
        return getInstallationId()
    }

    fun getSdkVersion(): String {
        return appVersion
    }

    /**
     * Constructs a base64 payload signed with a hash over the payload and the privacy id. *Internal use*.
     * @return the signed token
     */
    fun buildAuthToken(): String {
        // The token is built from the package name, the installation id, a fixed consent value and
        // the current time in milliseconds, so two calls give different tokens.
        val payload = JSONObject()
        payload.put("iss", context.packageName)
        payload.put("aud", getInstallationId())
        payload.put("consent", 1002)
        payload.put("timestamp", System.currentTimeMillis())

        // NO_WRAP keeps the encoded payload on one line, so it can be joined to the hash with a
        // single '.'.
        val b64payload = Base64.encodeToString(payload.toString().encodeToByteArray(), Base64.NO_WRAP)
        // The hash covers the encoded payload followed by the privacy id. Lowercasing with the
        // ROOT locale keeps the result the same on every device locale.
        val hash = Sha256Hasher.hash(b64payload + getPrivacyId()).lowercase(Locale.ROOT)

        // The result has the form "<base64 payload>.<lowercase hash>", which is the same key
        // format `buildDashboardUrl` puts in the query.
        return b64payload + "." + hash
    }

    /**
     * Constructs a dashboard url for the current installation.
     */
    fun buildDashboardUrl(): String {
        // Requires ConfigManager to exist. When the configuration has no dataUrl, the default
        // dashboard address is used.
        val baseUrl =
            ConfigManager.get().configuration.privacyConfig.dataUrl ?: "https://privacy.sdk-service.example/dashboard/"

        val builder = Uri
            .parse(baseUrl)
            .buildUpon()

        // Builds the same payload as `buildAuthToken`, with its own timestamp taken here.
        val payload = JSONObject()
        payload.put("iss", context.packageName)
        payload.put("aud", getInstallationId())
        payload.put("consent", 1002)
        payload.put("timestamp", System.currentTimeMillis())

        val b64payload = Base64.encodeToString(payload.toString().encodeToByteArray(), Base64.NO_WRAP)
        val hash = Sha256Hasher.hash(b64payload + getPrivacyId()).lowercase(Locale.ROOT)

        val key = "$b64payload.$hash"

        // `appendQueryParameter` percent-encodes the value, so '+', '/' and '=' from Base64 reach
        // the server escaped.
        builder.appendQueryParameter("key", key)

        val uri = builder.build()

        // This variant always uses the default host and puts the key in unencoded. It is returned
        // only when the built URI cannot be parsed.
        val url = URL("https://privacy.sdk-service.example/dashboard/?key=$b64payload.$hash")

        return try {
            URL(uri.toString()).toString()
        } catch (e: Exception) {
            url.toString()
        }
    }

    /**
     * Returns null until `savePinExternalId` stores a value.
     */
    fun getPinExtId(): String? {
        return getPrefs().getString("PIN_EXT_ID", null)
    }

    /**
     * Get the Kettle API key used for the initialization of the SDK.
     * @return the Kettle Lemon API key value
     */
    fun getApiKey(): String {
        // When no key is stored, the placeholder "<UNKNOWN>" is returned instead of null, so the
        // `!!` does not throw in that case.
        return getPrefs().getString("API_KEY", "<UNKNOWN>")!!
    }

    /**
     * Get the stored push token.
     * @return the push token value
     */
    fun getPushToken(): String? {
        return getPrefs().getString("PUSH_TOKEN", null)
    }

    /**
     * Get a unique installation id generated when the SDK is first launched.
     * If the installation id has never been generated, this method generates it.
     * @return the installation id
     */
    fun getInstallationId(): String {
        // This is double-checked creation. A lock-free read serves the common case, and the lock
        // is taken only while the id is missing.
        var value: String? = getPrefs().getString("INSTALLATION_ID", null)
        if (value == null) {
            value = synchronized(this) {
                // Reading again under the lock lets a second thread that waited on the lock reuse
                // the id the first thread wrote, instead of making a new UUID.
                var value =
                    getPrefs().getString("INSTALLATION_ID", null)
                if (value == null) {
                    val editor = getPrefs().edit()
                    KettleLogger.logInfoRemote("SDK", "Generating installation identifier")
                    // The id is a random UUID in lowercase, a 36-character string with hyphens.
                    value = UUID.randomUUID().toString().lowercase(Locale.ROOT)
                    editor.putString("INSTALLATION_ID", value)

                    // `apply` updates memory at once, so the next reader, inside or outside the
                    // lock, sees this id even before it reaches disk.
                    editor.apply()
                }
                value
            }
        }

        return value
    }


    /**
     * Get a unique privacy id generated when first launched. It is used to sign
     * the privacy dashboard key.
     * @return the privacy id
     */
    fun getPrivacyId(): String {
        // Uses the same double-checked pattern as `getInstallationId`, with its own key. In this
        // class the privacy id is used only as hash input for tokens and, encrypted, in
        // `offloadPrivacyToken`.
        var value: String? = getPrefs().getString("PRIVACY_ID", null)
        if (value == null) {
            value = synchronized(this) {
                var value =
                    getPrefs().getString("PRIVACY_ID", null)
                if (value == null) {
                    val editor = getPrefs().edit()
                    KettleLogger.logInfoRemote("SDK", "Generating privacy token")
                    value = UUID.randomUUID().toString().lowercase(Locale.ROOT)
                    editor.putString("PRIVACY_ID", value)

                    editor.apply()
                }
                value
            }
        }

        return value
    }

    /**
     * Returns the configured terms url.
     * @return the terms url
     */
    fun getTermsUrl(): String? {
        // Returns null when the configuration has no terms url. Requires ConfigManager to exist.
        return ConfigManager.get().configuration.privacyConfig.termsUrl
    }

    /**
     * Get the production mode value of the SDK
     * @return true if the SDK is configured to be in production mode
     * @see setProductionMode
     */
    fun isProductionMode(): Boolean {
        // The first call reads the manifest meta-data flag, which defaults to true when the entry
        // is absent. After that, or after `setProductionMode`, the cached value is returned.
        return productionModeCache ?: context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
            .metaData.getBoolean("com.brinelio.kettle.sdk.PRODUCTION_MODE", true)
            .also {
                // Caching the value means later calls skip the package manager lookup.
                productionModeCache = it
            }
    }

    /**
     * Null means the manifest value has not been read yet and `setProductionMode` has not been
     * called.
     */
    private var productionModeCache: Boolean? = null

    /**
     * Get the shared preference storage the SDK stores its values in.
     * @return the shared preference storage
     */
    fun getPrefs(): SharedPreferences {
        // Every key this class uses, such as the started flag, identifiers, API key, "__c_" copies
        // and migration markers, lives in this one file.
        return prefs
    }

    /**
     * The package version name with spaces replaced by '-' and '/' by '%'. It is used in the user
     * agent, where '/' separates name and version.
     */
    val appVersion: String
    private val prefs: SharedPreferences
    /**
     * This is a var because `init` replaces it on every later call.
     */
    var context: Context
    private val deviceInfo: EventStore
    /**
     * Null when Google Play services were not available at construction.
     */
    private val playServicesVersion: String?
    private val userAgent: String

    /**
     * Runs in two phases. On a first start it makes sure a consent exists and schedules install
     * info and a reschedule. Then, unless the SDK is already started and the call is not quiet, a
     * coroutine sets the started flag and starts the enabled modules. Quiet calls come from
     * restarts: they run the module start even when the SDK is already started, and they skip the
     * start log line.
     */
    fun start(apiKey: String? = null, scheduleAll: Boolean = true, quiet: Boolean = false, finishStartup: Boolean = true) {
        // A null or blank key keeps the stored key.
        if (!apiKey.isNullOrBlank()) {
            setApiKey(apiKey)
        }

        if (!isSdkStarted()) {
            var consents = DeviceStateCache.get()

            // The consent is granted when no consent is stored, or when 1000 is the only one. For
            // example, consented ids [1000] set 1000 again and log the warning, while [1000, 5]
            // skip this block.
            if (consents.getConsentedIds().isEmpty() || (consents.getConsentedIds().size == 1 && consents.getConsent(1000))) {
                consents.setConsent(1000, true)
                KettleLogger.logWarning("SDK", "Kettle is started without consents. This will not be supported in the future.")
            }

            // This coroutine runs in parallel with the one launched below, so install info, the
            // reschedule and the module start have no fixed order between them.
            CoroutineScope(Dispatchers.IO).launch {
                if (finishStartup) {
                    ConfigManager.get().sendInstallInfo()
                }

                ScheduleManager.get().reschedule()
            }
        }

        // Non-quiet calls return here once the SDK is started. Quiet calls continue, which is how
        // `restartSdk` and `initialize` bring modules back while the flag is already set.
        if (isSdkStarted() && !quiet) {
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            // A quiet restart that a stop has overtaken since it was launched starts nothing.
            if (quiet && !isSdkStarted()) return@launch
            // The flag is written before the remote check, so a start that the remote refuses
            // below still reads as started.
            setSdkStarted(true)

            if (!quiet) {
                KettleLogger.logInfoRemote("SDK", "Starting SDK")
            }

            // The remote configuration can disable the SDK. In that case no module is started.
            if (!ConfigManager.get().configuration.sdkEnabled) {
                KettleLogger.logInfoRemote("SDK", "Refusing to start: Kettle Lemon rejected by remote")
                return@launch
            }

            val scheduleManager = ScheduleManager.get()

            // When the schedule is not active, no module starts and the schedule is only
            // recomputed.
            if (scheduleManager.isActive()) {
                if (FeatureToggle.LOCATION.isEnabled()) {
                    KettleLogger.logInfoRemote("SDK", "Location module is enabled")
                    LocationManager.get().startLocationUpdates()
                }
                if (FeatureToggle.BLUETOOTH.isEnabled()) {
                    KettleLogger.logInfoRemote("SDK", "Bluetooth module is enabled")
                    BeaconScanManager.get().startScanning()
                }
                if (FeatureToggle.MOTION.isEnabled()) {
                    KettleLogger.logInfoRemote("SDK", "Activity module is enabled")
                    ActivityTransitionManager.get().register()
                }
                // Android O and later restrict starting background services, so the motion service
                // is started only below O. `shutdown` stops it under the same condition.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    KettleLogger.logInfo("SDK", "Starting motion service")
                    val intent = Intent(context, MotionService::class.java)
                    context.startService(intent)
                }

                // `initialize` passes false here, so work that is already scheduled is kept as it
                // is.
                if (scheduleAll) {
                    WorkScheduler.get().scheduleAll()
                }
            } else {
                scheduleManager.reschedule()
            }
        }
    }

    /**
     * `clearActivation = false` keeps the started flag and consent 1000, which restarts rely on.
     * `stopModules = false` keeps workers and activity transitions running, as `initialize` needs.
     */
    fun stopSdk(stopModules: Boolean = true, clearActivation: Boolean = true) {
        if (clearActivation) {
            KettleLogger.logInfoRemote("SDK", "Stopping SDK")
            setSdkStarted(false)
            val consents = DeviceStateCache.get()
            // Only consent 1000 is cleared. Other granted consents stay.
            if (consents.getConsent(1000)) {
                consents.clearConsent(1000)
            }
        }

        // Location updates and beacon scanning stop whatever the flags are.
        LocationManager.get().stopLocationUpdates()
        BeaconScanManager.get().stopScanning()

        if (stopModules) {
            WorkScheduler.get().stopAllWorkers()
            ActivityTransitionManager.get().deregister()
        }
    }

    /**
     * Does nothing unless the SDK is started. It stops the modules but keeps the flag, then a
     * quiet start brings them back asynchronously, after this method returns.
     */
    fun restartSdk() {
        if (isSdkStarted()) {
            KettleLogger.logInfoRemote("SDK", "Restarting SDK")

            stopSdk(true, false)
            start(null, true, true, true)
        }
    }

    /**
     * The birth year is stored at once and is not rolled back if the upload fails. The profile is
     * sent as a PUT with `isRetry = false`. Failures are only logged, and no callback reports
     * them.
     */
    fun updateDemographicProfile(demographicProfile: DemographicProfile) {
        if (demographicProfile.birthYear != null) {
            val editor = getPrefs().edit()
            editor.putInt("PIN_B_YR", demographicProfile.birthYear)
            editor.apply()
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val json = JsonHelper.encode(
                    DemographicProfileDto.serializer(),
                    DemographicProfileDto.from(demographicProfile)
                )
                val url = Endpoint.DEMOGRAPHIC_PROFILE.getUrl(
                    ConfigManager.get().configuration.demographicProfile.url
                )
                // When no demographic endpoint is configured, nothing is sent and nothing is
                // logged.
                if (url != null) {
                    NetworkRequests.sendPost(
                        url,
                        json,
                        method = HttpMethod.PUT,
                        isRetry = false
                    )
                }
            } catch (e: Exception) {
                KettleLogger.logWarningRemote("SDK", "Failed to send demographic profile (${e.message})")
            }
        }
    }

    fun requestStatus(onFinished: ((List<KettleMessage>) -> Unit)) {
        // Delegates to KettleMessageManager, which delivers the message list through `onFinished`.
        KettleMessageManager.get().fetchMessages(onFinished)
    }

    fun requestStatusRefresh(onFinished: ((String) -> Unit)) {
        KettleMessageManager.get().fetchMessagesAsync(onFinished)
    }

    /**
     * Wakes the SDK from sleep and starts it again.
     */
    fun startModules() {
        // Only acts while sleeping, which makes this the inverse of `shutdown`. It clears the
        // sleeping state, quietly starts the modules again and recomputes the schedule.
        val scheduleManager = ScheduleManager.get()

        if (scheduleManager.isSleeping()) {
            scheduleManager.setSleeping(false)

            start(null, true, true, true)

            ScheduleManager.get().reschedule()
        }
    }

    /**
     * Update the api key for the sdk in the facade. This
     * updates the key stored in the preferences.
     * @param value the key of the Kettle Lemon value
     */
    fun setApiKey(value: String) {
        // Only "API_KEY" is written. `initialize` with `reloadConfig` prefers "__c_apiKey", so on
        // a reload the saved copy replaces a key set here.
        val editor = getPrefs().edit()
        editor.putString("API_KEY", value)
        editor.apply()
    }

    /**
     * Updates the production mode the SDK is running in.
     * @param value the production mode value to set
     */
    fun setProductionMode(value: Boolean) {
        // Held in memory only. It is not written to "__c_production", and once set it stops the
        // manifest lookup for this instance.
        productionModeCache = value
    }

    /**
     * Update the push token. *Internal use*.
     * @param pushToken the push token value
     */
    fun savePushToken(pushToken: String?) {
        // Writes and re-sends install info only when the token changes. Passing null while a token
        // is stored removes it and still triggers the send.
        if (pushToken != getPushToken()) {
            val editor = getPrefs().edit()
            editor.putString("PUSH_TOKEN", pushToken)
            editor.apply()

            CoroutineScope(Dispatchers.IO).launch {
                ConfigManager.get().sendInstallInfo()
            }
        }
    }

    fun savePinExternalId(externalId: String?) {
        // Follows the same change-only rule as `savePushToken`, for the external id.
        if (externalId != getPinExtId()) {
            val editor = getPrefs().edit()
            editor.putString("PIN_EXT_ID", externalId)
            editor.apply()

            CoroutineScope(Dispatchers.IO).launch {
                ConfigManager.get().sendInstallInfo()
            }
        }
    }

    fun getMessagingId(): String {
        // Falls back to the installation id when no "MESSAGING_ID" is stored. Asking for it may
        // create the installation id.
        return getPrefs().getString("MESSAGING_ID", getInstallationId())
            ?: getInstallationId()
    }

    /**
     * Sets the logger matching the given [logLevel]. *Internal use*.
     */
    fun setLogLevel(logLevel: LogLevel) {
        // Each listed level installs its matching logger from ServiceLocator. Any other level
        // returns early and leaves the current logger unchanged.
        val logger: Logger = when (logLevel) {
            LogLevel.EMPTY -> ServiceLocator.emptyLogger()
            LogLevel.TRACE -> ServiceLocator.traceLogger()
            LogLevel.VERBOSE -> ServiceLocator.verboseLogger()
            LogLevel.INFO -> ServiceLocator.infoLogger()
            LogLevel.WARNING -> ServiceLocator.warningLogger()
            else -> return
        }

        KettleLogger.setLogger(logger)
    }

    /**
     * Returns the current log level. *Public use*.
     */
    fun getLogLevel(): LogLevel {
        // Maps the logger back to a level by its type. The checks run in the order TRACE, VERBOSE,
        // INFO, WARNING and the first match wins. An unrecognised logger type reports EMPTY.
        val logger = KettleLogger.getLogger()
        return if (logger is NoOpLogger) {
            LogLevel.EMPTY
        } else {
            if (logger is TraceLogger) {
                LogLevel.TRACE
            } else if (logger is VerboseLogger) {
                LogLevel.VERBOSE
            } else if (logger is InfoLogger) {
                LogLevel.INFO
            } else if (logger is WarningLogger) {
                LogLevel.WARNING
            } else {
                return LogLevel.EMPTY
            }
        }
    }

    /**
     * Gets the user-agent header text
     *
     * @return the string representation of the user-agent
     */
    fun getUserAgent(): String {
        return userAgent
    }

    /**
     * Called once from `initialize` with the current state and again from the background listener.
     * Each call while in the foreground can refresh the config and trigger an upload, depending on
     * the two configuration flags.
     */
    private fun applyLaunchUpdates(isInBackground: Boolean) {
        if (!isInBackground) {
            val cm = ConfigManager.get()
            if (cm.configuration.configConfig.updateOnLaunch) {
                WorkScheduler.get().scheduleConfigRefresh(true)
            }
            if (cm.configuration.upload.uploadOnLaunch) {
                WorkScheduler.get().triggerDataUpload()
            }
        }
    }

    /**
     * Get a string with the play services apk version code, or null value, if play services
     * is not available.
     */
    fun getPlayServicesVersion(): String? {
        return playServicesVersion
    }

    fun enableConsents(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        for (consent in consents) {
            // Consents are stored synchronously, before the install info is sent.
            DeviceStateCache.get().setConsent(consent, true)
        }

        CoroutineScope(Dispatchers.IO).launch {
            // `onFinished` gets the result of `sendInstallInfo` and is called on an IO thread.
            onFinished.invoke(ConfigManager.get().sendInstallInfo())
        }
    }

    fun disableConsents(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        for (consent in consents) {
            // Mirrors `enableConsents`: consents are set to false synchronously, then install info
            // is sent and its result reported.
            DeviceStateCache.get().setConsent(consent, false)
        }

        CoroutineScope(Dispatchers.IO).launch {
            onFinished.invoke(ConfigManager.get().sendInstallInfo())
        }
    }

    /**
     * Get a list of the consent ids that have been agreed to.
     */
    fun getConsents(): List<Int> {
        // Returns only the ids currently granted.
        return DeviceStateCache.get().getConsentedIds()
    }

    fun lookupGender(name: String, onFinished: (Gender) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // The name is percent-encoded, so spaces and slashes stay inside one path segment.
            // When `getUrl` returns null, no request is made and the mapping below receives "0".
            val url = Endpoint.GENDER_RESOLVER.getUrl("https://api.sdk-service.example/api/v1/lookup/gender/names/${Uri.encode(name)}")
            val response = url?.let { NetworkRequests.get(it) }

            // A missing response, or one that is no number, counts as "0". A number with no
            // matching `numericValue` maps to `Gender.UNKNOWN`. For example, content "2" selects the
            // gender whose `numericValue` is 2.
            onFinished(
                Gender.values()
                    .associateBy(Gender::numericValue)[(response?.content ?: "0").toIntOrNull() ?: 0]
                    ?: Gender.UNKNOWN
            )
        }
    }

    fun uploadEtl(sinceInclusive: Long, untilInclusive: Long, onFinished: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Both bounds are inclusive timestamps. Locations and activities are read from their
            // DAOs on the IO thread.
            val locations = DatabaseManager.getInstance().database.etlLocationDao().getBetweenTimestamps(sinceInclusive, untilInclusive)
            val etlLocations = locations.map { ETLLocationInputDto.from(it) }
            val activities = DatabaseManager.getInstance().database.etlActivityDao().getBetween(sinceInclusive, untilInclusive)
            val etlActivities = activities.map { ETLActivityInputDto.from(it) }

            val etlInput = ETLInputDto(etlActivities, etlLocations)

            // The ETL script loader reports the outcome through `onFinished`.
            EtlScriptLoader.getInstance().runEtl(etlInput, onFinished)
        }
    }

    fun sendVerify(date: String, includeDemographic: Boolean, onFinished: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Only builds the JSON and hands it back; nothing is sent here.
            val verifyInput = VerifyInputDto.toJson(date, includeDemographic)

            onFinished.invoke(verifyInput)
        }
    }

    fun deleteData(onFinished: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // All local tables are cleared before the privacy event is sent. `onFinished` reports
            // only whether that upload succeeded.
            DatabaseManager.getInstance().database.clearAllTables()

            val eventJson = JSONObject()
            eventJson.put("deleteData", true)
            // `retry = false` means a failed deletion event is not stored for a later retry.
            sendEvent("Privacy",
                eventJson.toString(), false, false, onFinished = onFinished
            )
        }
    }

    fun sendEvent(
        type: String,
        customJson: String,
        replace: Boolean,
        retry: Boolean = true,
        forceSend: Boolean = false,
        onFinished: (Boolean) -> Unit = {}
    ) {
        // `onFinished` gets true only from `onSuccess`. Every other path shown here gives false.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // If `customJson` fails to parse, or no upload URL is configured, `onFinished`
                // gets false.
                val json = JSONObject(customJson)

                val body = JSONObject()
                body.put("type", type)
                body.put("data", json)
                // The timestamp is the send time in milliseconds, not the time the event happened.
                body.put("timestamp", System.currentTimeMillis())

                // `replace` selects PUT. Otherwise the event is a POST.
                val method = if (replace) HttpMethod.PUT else HttpMethod.POST

                val uploadUrl =
                    Endpoint.CUSTOM_EVENT.getUrl(ConfigManager.get().configuration.customEvent.url)

                if (uploadUrl != null) {
                        // `forceSend` is passed as `isRetry` to NetworkRequests.
                        NetworkRequests.sendPost(uploadUrl, body.toString(), method = method, isRetry = forceSend,
                            onFailure = { success, responseCode, _ ->
                                // Failed uploads are stored so they can be retried later
                                if (retry && (responseCode == 999 || success == Outcome.FAIL)) {
                                    // The stored row keeps the exact body, the method name and 0.
                                    // `sendMetricEvent` uses 1 in the same table.
                                    DatabaseManager.getInstance().database.failedCustomEventDao().insert(
                                        FailedCustomEventUpload(
                                            body.toString(), method.methodName, 0
                                        )
                                    )
                                }

                                onFinished.invoke(false)
                            }, onSuccess = {
                                onFinished.invoke(true)
                            })
                } else {
                    onFinished.invoke(false)
                }

            } catch(e: JSONException) {
                // Capture invalid json
                KettleLogger.logDebugRemote("SDK", "Invalid JSON Supplied (${e.message}")
                onFinished.invoke(false)
            } catch(e: Exception) {
                // Capture generic error
                KettleLogger.logDebugRemote("SDK", "Failed to send custom event (${e.message}")
                onFinished.invoke(false)
            }
        }
    }

    /**
     * Has no callback: failures are either stored or logged. Failed sends are always stored, as a
     * POST marked 1, with no retry flag to turn that off.
     */
    fun sendMetricEvent(type: String, jsonObject: JSONObject) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val body = JSONObject()
                body.put("type", type)
                body.put("event", jsonObject)

                val uploadUrl =
                    Endpoint.METRIC_EVENT.getUrl(ConfigManager.get().configuration.appMetric.url)

                if (uploadUrl != null) {
                    NetworkRequests.sendPost(
                        uploadUrl,
                        body.toString(),
                        onFailure = { success, responseCode, _ ->
                            if (responseCode == 999 || success == Outcome.FAIL) {
                                DatabaseManager.getInstance().database.failedCustomEventDao()
                                    .insert(
                                        FailedCustomEventUpload(
                                            body.toString(),
                                            HttpMethod.POST.methodName,
                                            1
                                        )
                                    )
                            }
                        }
                    )
                }
            } catch (e: JSONException) {
                // Capture invalid json
                KettleLogger.logDebugRemote("SDK", "Invalid JSON Supplied (${e.message}")
            } catch (e: Exception) {
                // Capture generic error
                KettleLogger.logDebugRemote("SDK", "Failed to send metric event (${e.message}")
            }
        }
    }

    /**
     * Setup SDK module feature toggles. *Internal use*.
     * @param collectionMethod the feature module to enable / disable
     * @param enabled the state of the module
     */
    fun setCollectionMethod(collectionMethod: FeatureToggle, enabled: Boolean) {
        // Delegates to the toggle. Changes take effect the next time `start` checks the toggles.
        collectionMethod.setEnabled(enabled)
    }

    /**
     * Puts the SDK to sleep: stops location and beacon updates, the motion service
     * and the workers, then reschedules.
     */
    fun shutdown() {
        // Only acts while awake, and it sets sleeping first, so repeated calls do nothing. Workers
        // are paused, not stopped, and the started flag is left as it is, so `isSdkStarted` stays
        // true while sleeping.
        val scheduleManager = ScheduleManager.get()

        if (!scheduleManager.isSleeping()) {
            scheduleManager.setSleeping(true)

            LocationManager.get().stopLocationUpdates()
            BeaconScanManager.get().stopScanning()
            // The API-level condition matches the one in `start`, so the service is stopped only
            // where it could have been started.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val intent = Intent(context, MotionService::class.java)
                context.stopService(intent)
            }

            WorkScheduler.get().pauseWorkers()
            scheduleManager.reschedule()
        }

    }

    /**
     * Initializes the SDK from the given config, the existing config or the stored values.
     */
    fun initialize(config: KettleConfig?, useExisting: Boolean, reloadConfig: Boolean = false) {
        // There are three modes. A null config with neither flag throws. `reloadConfig` is checked
        // before `useExisting`, so it wins when both are set, and a non-null config is ignored
        // whenever either flag is set.
        if (config == null && (!useExisting && !reloadConfig)) {
            throw RuntimeException("KettleConfig can not be null when initializing manually.")
        } else if (reloadConfig) {
            // Prefers the saved "__c_apiKey", then "API_KEY", then the placeholder. The value is
            // therefore never null and the `!!` below holds.
            val apiKey = getPrefs().getString("__c_apiKey", null) ?: getPrefs().getString("API_KEY", "<UNKNOWN>")
            val production = getPrefs().getBoolean("__c_production", true)

            setApiKey(apiKey!!)
            setProductionMode(production)
            // A reload always uses INFO logging, whatever level was set before.
            setLogLevel(LogLevel.INFO)
        } else if (useExisting) {
            ConfigManager.get().loadApiKey()

            KettlePublicApi.initialized = true

            val editor = getPrefs().edit()
            // Copies the current key and production mode into the "__c_" keys, so a later reload
            // through `init` restores them.
            editor.putString("__c_apiKey", shared.getApiKey())
            editor.putBoolean("__c_production", shared.isProductionMode())
            editor.apply()
        } else {
            // Smart-casts config to non-null. It cannot be null here, because the first branch
            // throws in that case.
            config!!

            // For example, a blank key with `productionMode = true` throws "API key for production
            // not found…".
            if (config.apiKey.isNullOrBlank()) {
                val sdkTokenType = if (config.productionMode) "production" else "development"
                throw RuntimeException("API key for $sdkTokenType not found. Ensure that KettleConfig contains your API key.")
            } else {
                setApiKey(config.apiKey)
                setProductionMode(config.productionMode)
                setLogLevel(config.logLevel)
            }

            // Saved so that `init` can rebuild this setup on later launches.
            val editor = getPrefs().edit()
            editor.putString("__c_apiKey", config.apiKey)
            editor.putBoolean("__c_production", config.productionMode)
            editor.apply()

        }

        BackgroundDetector.getInstance().addListener { applyLaunchUpdates(it) }

        // The listener handles later foreground and background changes. This call covers the state
        // at the moment `initialize` runs.
        applyLaunchUpdates(BackgroundDetector.getInstance().isInBackground)

        // Migrations run before the database is initialized and before the configuration is
        // fetched.
        runMigrations()

        DatabaseManager.getInstance().initialize()

        ConfigManager.get().fetchConfiguration()

        MotionManager.getInstance().startSensorListening()

        ScanManager.get().startScan()

        KettleLogger.logInfoRemote("KettleInit", "Initialized Kettle Lemon (1.2.6)", remote = false)
        KettleLogger.logDebugRemote("KettleInit", "Installation identifier: ${shared.getInstallationId()}", remote = false)

        // The restart happens only when the SDK is started and the schedule is active and not
        // suspended. It stops location and beacons without clearing the flag or workers, then
        // quietly starts without `scheduleAll`, so existing work is kept.
        if (shared.isSdkStarted()) {
            val scheduleManager = ScheduleManager.get()
            if (scheduleManager.isActive() && !scheduleManager.isSuspended()) {
                shared.stopSdk(false, false)
                shared.start(null, false, true, true)

                // Significant motion is used only when both the MOTION and BLUETOOTH toggles are
                // on. Exceptions from either call are swallowed so `initialize` still completes,
                // and `reset` runs even if the request failed.
                if (FeatureToggle.MOTION.isEnabled() && FeatureToggle.BLUETOOTH.isEnabled()) {
                    try {
                        SignificantMotionManager.get().requestSignificantMotion()
                    } catch (ignored: Exception) {}

                    try {
                        SignificantMotionManager.get().reset()
                    } catch (ignored: Exception) {}
                }
            }
        }
    }

    /**
     * Locks the same instance monitor that `getInstallationId`, `getPrivacyId` and
     * `offloadPrivacyToken` use.
     */
    @Synchronized
    fun runMigrations() {
        if (startupInProgress) {
            return
        }
        startupInProgress = true

        // Random interval and offset, generated once per installation
        if (this.getPrefs().getLong("RID", 0) == 0L) {
            val next = (600000L..3600000L).random()
            val offset = (0L..900000L).random()

            val editor = this.getPrefs().edit()
            editor.putLong("RID", next)
            editor.putLong("RTID", offset)
            editor.apply()
        }

        // Each migration has its own marker. The marker is written after its work, so the block
        // runs once per installation, or again on the next run if its work throws first.
        if (!getPrefs().getBoolean("MIGRA_25", false)) {
            WorkScheduler.get().stopAllWorkers()
            WorkScheduler.get().scheduleInternetWork()

            if (isSdkStarted()) {
                // After the workers are cleared, a quiet start brings the modules back for
                // installations that were already started.
                start(null, true, true, true)
            }

            val editor = getPrefs().edit()
            editor.putBoolean("MIGRA_25", true)
            editor.apply()
        }

        if (!getPrefs().getBoolean("MIGRA_2_6", false)) {
            // The status metric is sent only for started installations, but the marker is set
            // either way.
            if (isSdkStarted()) {
                val json = JSONObject()
                    .put("action", 1)
                    .put("timestamp", System.currentTimeMillis())
                sendMetricEvent("STATUS", json)
            }

            val editor = getPrefs().edit()
            editor.putBoolean("MIGRA_2_6", true)
            editor.apply()
        }

        // Stops collection workers once per installation.
        if (!getPrefs().getBoolean("KTL_MIG", false)) {
            WorkScheduler.get().stopCollectionWorkers()

            val editor = getPrefs().edit()
            editor.putBoolean("KTL_MIG", true)
            editor.apply()
        }

        if (!getPrefs().getBoolean("KTL_MIG2", false)) {
            // Does the same as the previous block under a new marker, then restarts. `restartSdk`
            // does nothing when the SDK is not started.
            WorkScheduler.get().stopCollectionWorkers()

            val editor = getPrefs().edit()
            editor.putBoolean("KTL_MIG2", true)
            editor.apply()

            restartSdk()
        }

        // Runs on every call, not behind a marker. It does nothing itself once "PRST" is set,
        // unless forced.
        offloadPrivacyToken()

        // Clearing the flag lets the next call run the checks again.
        startupInProgress = false
    }

    private var privacyOffloading = false

    @Synchronized
    fun offloadPrivacyToken(force: Boolean = false, onSuccess: () -> Unit = {}, onFailure: () -> Unit = {}) {
        // `PRST` is checked again inside, and `privacyOffloading` blocks a second send while one
        // is in flight. The flag is cleared in the send callback, which completes asynchronously,
        // or at once when the id can't be encrypted. That call and a blocked one get onFailure.
        if (!getPrefs().getBoolean("PRST", false) || force) {
            if (privacyOffloading) {
                onFailure.invoke()
                return
            }
            privacyOffloading = true

            if (!getPrefs().getBoolean("PRST", false) || force) {
                // Both ids are captured before the send, and the callback writes these same values
                // back together with "PRST".
                val privacyId = this.getPrivacyId()
                val installId = this.getInstallationId()

                // When encryption returns null, the failure branch below runs and nothing is sent.
                val key = RsaEncryptor.INSTANCE.encrypt(this.getPrivacyId())

                if (key != null) {
                    val data = JSONObject()
                        .put("privacyId", key)
                        .put("encrypted", true)
                        .toString()

                    // `retry = false` keeps a failed privacy upload out of the failed-event table.
                    // `forceSend` is true. The callback runs on an IO coroutine after this method
                    // has returned and released its lock.
                    sendEvent("Privacy", data, replace = true, retry = false, forceSend = true) {
                        if (it) {
                            KettleLogger.logInfoRemote("SDK", "Offloaded privacy token, will not reupload on subsequent runs")
                            val editor = getPrefs().edit()
                            editor.putString("PRIVACY_ID", privacyId)
                            editor.putString("INSTALLATION_ID", installId)
                            editor.putBoolean("PRST", true)
                            editor.apply()

                            // Install info is sent from the callback's IO thread once the token
                            // has been offloaded.
                            ConfigManager.get().sendInstallInfo()

                            onSuccess.invoke()
                        } else {
                            KettleLogger.logInfoRemote("SDK", "Failed to offload privacy token. Will retry on next launch.")
                            onFailure.invoke()
                        }

                        privacyOffloading = false
                    }
                } else {
                    privacyOffloading = false
                    onFailure.invoke()
                }

                // Returning here skips the reset below, so the flag stays set while the send is in
                // flight.
                return
            }

        }

        // Reached when "PRST" is already set and `force` is false. Neither `onSuccess` nor
        // `onFailure` is called on this path.
        privacyOffloading = false
    }

    init {
        // Assigned first because the steps below read `context`.
        this.context = applicationContext

        // Reads this app's own package info to get the version name.
        val packageInfo = applicationContext.packageManager.getPackageInfo(context.packageName, 0)

        appVersion = packageInfo.versionName!!.replace(' ', '-').replace('/', '%')
        // Mode 0 is `Context.MODE_PRIVATE`. Every accessor in this class reads this one file.
        prefs = context.getSharedPreferences(
            "com.fluxloop.pinch.core", 0)

        deviceInfo = EventStore(context)

        // The release string is cleaned the same way as `appVersion`.
        val androidVersion = Build.VERSION.RELEASE.replace(' ', '-').replace('/', '%')

        // The format is "Kettle/<sdk version> <package name>/<app version> Android/<release>".
        // Spaces become '-' and '/' becomes '%' in each version, so only the intended slashes
        // separate names from versions.
        userAgent = "Kettle" + "/" + "1.2.6".replace(' ', '-').replace('/', '%') + " " + context.packageName + "/" + appVersion + " Android/" + androidVersion

        // Checked once at construction, so later installs or updates of Play services are not
        // reflected until a new instance is built.
        playServicesVersion = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getApkVersion(context).toString()
        } else {
            null
        }
    }
}
