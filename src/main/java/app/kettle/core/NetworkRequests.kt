/*
 * Sends the SDK's HTTP requests over HttpURLConnection. openConnection builds each connection with
 * fixed headers, an Authorization value and a Base64 State header describing permissions, sensors
 * and modules. The Authorization value is a Base64 JSON header joined by a dot to a lowercased
 * SHA-256 of that header plus the privacy id. sendPost writes the body, gzipped unless told
 * otherwise, reads the reply through applyResponseInfo, then picks onSuccess, a single
 * re-registration and resend, or onFailure; get reads the body directly. The time of the last
 * state change is kept in shared preferences across calls.
 */
package app.kettle.core

import android.os.Build
import android.os.SystemClock
import android.util.Base64
import com.brinelio.kettle.core.api.KettleSdk
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * statusOf throws for codes outside 100..599, so this can throw before the body is read; sendPost
 * catches that. The body is read only when readBody is true.
 */
private fun applyResponseInfo(response: HttpResponse, connection: HttpURLConnection, readBody: Boolean): HttpResponse {
    response.responseStatus = connection.statusOf()
    response.responseCode = connection.responseCode
    response.responseMessage = connection.responseMessage
    if (readBody) {
        response.content = readResponseBody(connection)
    }
    return response
}

/***
 * Send a post message based on method, content and gzip flag
 *
 * @param httpMethod to use - POST (default)
 * @param content to send
 * @param gzip if gzip compression is to be used
 */
fun URL.sendPost(
    content: String,
    gzip: Boolean = true,
    httpMethod: HttpMethod = HttpMethod.POST,
    isRetry: Boolean = false,
    onFailure: (Outcome, Int, String) -> Unit = { status, code, url ->
        KettleLogger.logDebug("Network", "Failed with responseStatus: $status ($code) to $url")
    },
    onSuccess: () -> Unit = {},
): HttpResponse {
    val connection = openConnection(this, httpMethod)

    var result = HttpResponse()

    try {
        // Any failure while writing or reading, including statusOf's exception, is logged and
        // stored as an event. result then keeps the fresh HttpResponse, and the finally block
        // still picks a callback from it.
        try {
            writeBody(connection, content, gzip)
            result = applyResponseInfo(result, connection, readBody = true)
        } catch (e: Exception) {
            KettleLogger.logException(e, "Network", "Failed connection: ${e.message}, ${e::class.java.canonicalName}")

            DatabaseManager.get().logEvent(
                tag = "NetworkManagear",
                message = "POST threw exception",
                data = "${e::class.java.canonicalName}: ${e.message}",
            )
        }
    } finally {
        connection.disconnect()

        // This runs after disconnect whatever happened. A 511 on the first attempt forces a
        // privacy token offload and, on its success, resends with isRetry true, so a second 511
        // goes to onFailure instead of looping.
        if (result.responseStatus == Outcome.SUCCESS) {
            onSuccess()
        } else if (result.responseCode == 511 && !isRetry) {
            KettleLogger.logInfo("Network", "Device is not registered - Attempting registration")
            KettleSdk.getInstance().offloadPrivacyToken(
                force = true,
                onSuccess = { result = sendPost(content, gzip, httpMethod, true, onFailure, onSuccess) },
                onFailure = { onFailure(result.responseStatus, result.responseCode, this.toString()) },
            )
        } else {
            onFailure(result.responseStatus, result.responseCode, this.toString())
        }
    }

    return result
}

/***
 * Send a get message based on url
 *
 * @receiver url to send the get to
 */
fun URL.get(
    onFailure: (Outcome, Int, String) -> Unit = { status, code, url ->
        KettleLogger.logDebug("Network", "Failed with responseStatus: $status ($code) to $url")
    },
): HttpResponse {
    val connection = openConnection(this, HttpMethod.GET)
    val response = HttpResponse()

    try {
        // readLine strips line terminators, so lines are joined without separators: a body "a\nb"
        // becomes "ab".
        val sb = BufferedReader(InputStreamReader(connection.inputStream)).use {
            val sb = StringBuffer()
            var inputLine: String? = ""
            while (it.readLine().also { m -> inputLine = m } != null) {
                sb.append(inputLine)
            }
            it.close()
            sb
        }

        response.responseStatus = connection.statusOf()
        response.responseCode = connection.responseCode
        response.responseMessage = connection.responseMessage

        // A blank body is stored as null rather than an empty string.
        response.content = if (sb.toString().isNotBlank()) sb.toString() else null
    } catch (e: Exception) {
        KettleLogger.logException(e, "Network", "Failed connection: ${e.message}, ${e::class.java.canonicalName}")

        DatabaseManager.get().logEvent(
            tag = "NetworkManager",
            message = "GET threw exception",
            data = "${e::class.java.canonicalName}: ${e.message}",
        )

        // Reports FAIL with the fixed code 999 and the URL; the returned response holds only the
        // fields set before the exception.
        onFailure(Outcome.FAIL, 999, this.toString())
    } finally {
        connection.disconnect()
    }

    return response
}

/**
 * The requests as the SDK's callers name them, over the URL extensions above. isRetry marks a
 * send made again after the device registered itself.
 */
object NetworkRequests {
    /**
     * gzip is not passed, so posts sent through here always use the default of true and are
     * compressed.
     */
    fun sendPost(
        url: URL,
        content: String,
        method: HttpMethod = HttpMethod.POST,
        isRetry: Boolean = false,
        onFailure: (Outcome, Int, String) -> Unit = { status, code, to ->
            KettleLogger.logDebug("Network", "Failed with responseStatus: $status ($code) to $to")
        },
        onSuccess: () -> Unit = {},
    ): HttpResponse = url.sendPost(content, httpMethod = method, isRetry = isRetry, onFailure = onFailure, onSuccess = onSuccess)

    fun get(url: URL): HttpResponse = url.get()
}

/**
 * Returns the body with line breaks removed, as get does, or null when reading throws, for example
 * when the server answered with an error code and no input stream is available.
 */
private fun readResponseBody(connection: HttpURLConnection): String? {
    return try {
        BufferedReader(InputStreamReader(connection.inputStream)).use { reader ->
            val sb = StringBuffer()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            reader.close()
            sb.toString()
        }
    } catch (e: Exception) {
        null
    }
}

private fun openConnection(url: URL, httpMethod: HttpMethod): HttpURLConnection {
    val connection = (url.openConnection() as HttpURLConnection)
    connection.requestMethod = httpMethod.methodName
    connection.doInput = true

    val sdk = KettleSdk.getInstance()

    connection.setRequestProperty("User-Agent", sdk.getUserAgent())
    connection.setRequestProperty("Content-Type", ContentType.ApplicationJson.value)
    connection.setRequestProperty("Api-Key", sdk.getApiKey())

    if (!sdk.isProductionMode()) {
        connection.setRequestProperty("Test-Mode", "true")
    }

    // listOfNotNull keeps only the states the cache returns, so these lists vary in length; 501 is
    // appended when notifications are enabled.
    val allPermissions = listOfNotNull(
        DeviceStateCache.get().getPermissionState(MonitoredComponent.LocationPermission),
        DeviceStateCache.get().getPermissionState(MonitoredComponent.BluetoothPermission),
        DeviceStateCache.get().getPermissionState(MonitoredComponent.WifiPermission),
        DeviceStateCache.get().getPermissionState(MonitoredComponent.ActivityRecognitionPermission),
        if (DeviceStateCache.get().areNotificationsEnabled()) 501 else null,
    )
    val sensorStates = listOfNotNull(
        DeviceStateCache.get().getPermissionState(MonitoredComponent.LocationState),
        DeviceStateCache.get().getPermissionState(MonitoredComponent.BluetoothState),
        DeviceStateCache.get().getPermissionState(MonitoredComponent.WifiState),
        DeviceStateCache.get().getPermissionState(MonitoredComponent.ActivityState),
    )
    val usedModules = listOfNotNull(
        if (FeatureToggle.LOCATION.isEnabled()) "location" else null,
        if (FeatureToggle.MOTION.isEnabled()) "activity" else null,
        if (FeatureToggle.BLUETOOTH.isEnabled()) "bluetooth" else null,
    )

    // A compact form of the same state, used only to hash and detect changes.
    val postState = JSONObject()
        .put("p", allPermissions)
        .put("ss", sensorStates)
        .put("mm", usedModules)
        .toString()

    // The state time is only reset when the hashed state differs from the stored one
    val postHash = Sha256Hasher.hash(postState)
    // A missing hash counts as a change. The saved millis become the stateChanged value of every
    // later request until the hash differs: a state first seen at 5,000 ms reports 5,000 until
    // then.
    val prevStateHash = sdk.getPrefs().getString("prevStateHash", null)
    var prevSdkStateTime = sdk.getPrefs().getLong("prevStateMillis", System.currentTimeMillis())

    if (prevStateHash.isNullOrEmpty() || postHash != prevStateHash) {
        prevSdkStateTime = System.currentTimeMillis()
        sdk.getPrefs().edit().apply {
            putString("prevStateHash", postHash)
            putLong("prevStateMillis", prevSdkStateTime)
            apply()
        }
    }

    val lastOpen = sdk.getPrefs().getLong("ktl_aibg", 0)

    val header = JSONObject()
        .put("iss", sdk.context.packageName)
        .put("aud", sdk.getAudienceId())
        .put("timestamp", System.currentTimeMillis())
        .put("consents", JSONArray(sdk.getConsents()))
        .toString()

    // NO_WRAP keeps the encoded JSON on one line so it fits in a header value.
    val jwt = Base64.encodeToString(header.toByteArray(), Base64.NO_WRAP)

    // bootTime subtracts time since boot from wall-clock time: 1,000,000 ms now minus 400,000 ms
    // elapsed gives 600,000 ms, the wall-clock moment of boot.
    val state = JSONObject()
        .put("sensorStates", JSONArray(sensorStates))
        .put("permissions", JSONArray(allPermissions))
        .put("bootTime", (System.currentTimeMillis() - SystemClock.elapsedRealtime()))
        .put("modules", usedModules)
        .put("deviceModel", Build.MODEL)
        .put("stateChanged", prevSdkStateTime)
        .put("batteryLevel", DeviceStateCache.get().getBatteryLevel())
        .put("lastOpen", lastOpen)
        .put("sdkHash", "e23ffd93c57c")
        .put("playServices", sdk.getPlayServicesVersion())
        .toString()

    val encodedState = Base64.encodeToString(state.toByteArray(), Base64.NO_WRAP)

    // The privacy id is appended to the encoded header and the result hashed, so the header is
    // sent as "SHA256 <header>.<signature>".
    val signatureString = jwt + sdk.getPrivacyId()
    val signature = Sha256Hasher.hash(signatureString).lowercase()

    connection.setRequestProperty("Authorization", "SHA256 $jwt.$signature")
    connection.setRequestProperty("State", encodedState)

    // Device-Id carries the installation id only when the privacy config allows it, otherwise the
    // audience id.
    val includeDeviceId = ConfigManager.get().configuration.privacyConfig.includeDeviceId
    connection.setRequestProperty("Device-Id", if (includeDeviceId) sdk.getInstallationId() else sdk.getAudienceId())

    // Output is enabled only for methods whose bodyAllowed is true; writeBody on any other
    // connection would fail to get an output stream.
    connection.doOutput = httpMethod.bodyAllowed
    return connection
}

/**
 * Content-Encoding is added before the output stream is obtained, since HttpURLConnection rejects
 * header changes once connected. The gzip path flushes its stream and leaves closing to
 * disconnect, while the plain writer is closed.
 */
private fun writeBody(connection: HttpURLConnection, s: String, compress: Boolean) {
    if (compress) {
        connection.addRequestProperty("Content-Encoding", "gzip")
        val dos = connection.outputStream

        // write the gzip data
        dos.write(s.gzip())
        dos.flush()
    } else {
        val writer = OutputStreamWriter(connection.getOutputStream())
        writer.write(s)
        writer.close()
    }
}

/**
 * use closes the gzip writer, which writes the gzip trailer before toByteArray runs, so the bytes
 * form a complete stream; the text is written as UTF-8.
 */
@Suppress("NewApi")
fun String.gzip() =
    ByteArrayOutputStream().also { os ->
        GZIPOutputStream(os).bufferedWriter().use { it.write(this) }
    }.toByteArray()

/**
 * Maps the code by range: 302 gives SUCCESS, 404 ERROR, 503 FAIL, and any other value such as -1
 * throws IllegalStateException.
 */
fun HttpURLConnection.statusOf() = when (responseCode) {
    in 100..399 -> Outcome.SUCCESS
    in 400..499 -> Outcome.ERROR
    in 500..599 -> Outcome.FAIL
    else -> throw IllegalStateException("Invalid HTTP Code: $responseCode")
}
