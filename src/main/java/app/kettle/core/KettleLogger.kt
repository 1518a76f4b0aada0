package app.kettle.core

import com.brinelio.kettle.core.api.KettleSdk

object KettleLogger {
    /**
     * Reassignable, so another Logger can replace the one taken from ServiceLocator when this
     * object first loads.
     */
    var logger: Logger = ServiceLocator.logger

    fun logDebug(tag: String, message: String, vararg args: Any) {
        logger.logTrace("Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            // Stored events get the bare tag; only the platform logger sees the "Kettle::" prefix.
            DatabaseManager.getInstance().logEvent(tag, message, "")
        }
    }

    /**
     * The Remote variants write to the database only when event logging is on and logRemote is
     * true, so passing false keeps the call local.
     */
    fun logDebugRemote(tag: String, message: String, args: Array<out Any>, logRemote: Boolean = true) {
        logger.logSevere("Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (logRemote) {
                DatabaseManager.getInstance().logEvent(tag, message, "")
            }
        }
    }

    fun logError(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logVerbose(t, "Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            // Detail reads "<canonical class name>: <message>", e.g. IllegalStateException("boom")
            // gives "java.lang.IllegalStateException: boom". A null message prints "null", as does
            // the name of a local or anonymous class.
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    fun logErrorRemote(
        t: Throwable,
        tag: String,
        message: String,
        args: Array<Any>,
        logRemote: Boolean = true
    ) {
        logger.logException(t, "Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (logRemote) {
                DatabaseManager.getInstance().logEvent(
                    tag,
                    message,
                    "${t::class.java.canonicalName}: ${t.message}"
                )
            }
        }
    }

    /**
     * Never written to the database, whatever the event logging setting.
     */
    fun logInfo(tag: String, message: String, vararg args: Any) {
        logger.logNotice("Kettle::$tag", message, args)
    }

    fun logInfoRemote(
        tag: String,
        message: String,
        args: Array<Any>,
        logRemote: Boolean = true
    ) {
        logger.logDebug("Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (logRemote) {
                DatabaseManager.getInstance().logEvent(tag, message, "")
            }
        }
    }

    fun logWarn(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logWarning(t, "Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    fun logVerbose(tag: String, message: String, vararg args: Any) {
        logger.logFine("Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(tag, message, "")
        }
    }

    fun logVerboseRemote(
        tag: String,
        message: String,
        args: Array<Any>,
        logRemote: Boolean = true
    ) {
        logger.logConfig("Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (logRemote) {
                DatabaseManager.getInstance().logEvent(tag, message, "")
            }
        }
    }

    fun logWtf(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logError(t, "Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    fun logException(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logInfo(t, "Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    fun logFatal(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logFatal(t, "Kettle::$tag", message, args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }
}
