/*
 * Fetches remote messages on a new IO-dispatcher coroutine, so the callback runs off the main
 * thread, and hands it either the raw JSON text or, through MessagesParser, a parsed list.
 * Instances come from the companion LazySingleton, built from a Context.
 */
package app.kettle.core

import android.content.Context
import com.brinelio.kettle.common.model.KettleMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

public class KettleMessageManager private constructor(private val context: Context) {

    public fun fetchMessagesAsync(onFinished: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            KettleLogger.logInfoRemote("KettleMessageManager", "Retrieving messages")
            try {
                // A missing URL or response leaves content null, so "[]" is passed instead.
                val content = Endpoint.REMOTE_MESSAGES.getUrl()?.let { NetworkRequests.get(it)?.content }
                onFinished(content ?: "[]")
            } catch (e: Exception) {
                onFinished("[]")
            }
        }
    }

    public fun fetchMessages(onFinished: (List<KettleMessage>) -> Unit) {
        // MessagesParser is itself a (String) -> Unit, so it serves directly as the text callback.
        fetchMessagesAsync(MessagesParser(onFinished))
    }

    public companion object : LazySingleton<KettleMessageManager>(
        { context -> KettleMessageManager(context) })

}
