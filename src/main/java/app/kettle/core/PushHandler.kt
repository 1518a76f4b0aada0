/*
 * Routes one push payload: when the data marks a silent SDK request, it logs that remotely and
 * forces an immediate configuration fetch. Every other payload passes through with no effect,
 * since there is no else branch.
 */
package app.kettle.core

import com.brinelio.kettle.core.api.KettlePublicApi

/**
 * Handles the data of a push message. A silent Kettle request ("kettleRequest": "true") asks the
 * SDK to fetch its remote configuration now; other messages are not the SDK's.
 */
class PushHandler private constructor() {
    companion object : LazySingleton<PushHandler>({ PushHandler() })

    fun handleNotification(data: Map<String, String>) {
        if (KettlePublicApi.isSilentNotification(data)) {
            KettleLogger.logInfoRemote("Push", "Received a Kettle request")
            ConfigManager.get().fetchConfiguration(force = true)
        }
    }
}
