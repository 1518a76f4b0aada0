package app.net

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

// Cancela a primeira chamada do dispatcher cuja request tem a tag indicada.
object CallCanceller {
    @JvmStatic
    fun cancelByTag(client: OkHttpClient, tag: Any) {
        // O dispatcher é obtido por reflexão, pelo nome do método.
        val m = OkHttpClient::class.java.getMethod("dispatcher")
        m.isAccessible = true
        val dispatcher = m.invoke(client) as Dispatcher
        // Only the first call whose request tag equals the given one is cancelled, and the queued
        // calls are searched before the running ones.
        for (call in dispatcher.queuedCalls()) {
            if (tag == call.request().tag()) {
                call.cancel()
                return
            }
        }
        for (call in dispatcher.runningCalls()) {
            if (tag == call.request().tag()) {
                call.cancel()
                return
            }
        }
    }
}
