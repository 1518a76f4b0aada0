package app.kettle.core

import com.brinelio.kettle.core.api.KettleSdk

abstract class AbstractLogger : Logger {

    protected fun format(message: String, args: Array<out Any?>): String {
        // Without args the message is returned as is, so a literal '%' cannot make formatting
        // throw.
        return if (args.isEmpty()) {
            message
        } else {
            String.format(message, *args)
        }
    }

    protected fun log(tag: String, msg: String) {
    }

    /** The remote sink: the line is stored as a log event for upload. */
    protected fun logToServer(tag: String, msg: String) {
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(tag, msg, "")
        }
    }

    protected fun publish(tag: String, msg: String) = logToServer(tag, msg)
}
