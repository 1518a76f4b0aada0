/*
 * Routes SDK log calls to a replaceable Logger, prefixing each tag with "Kettle::", and for most
 * calls also records the tag and message in DatabaseManager's event log when KettleSdk reports
 * event logging on. Methods taking a Throwable store its class's canonical name and message as the
 * third value; the others store an empty string. The Remote variants add a remote flag that must
 * also be true before anything is stored, while logInfo, logInfoDefault, logTrace and logStatus
 * never store. The vararg args reach only the Logger, never the stored event.
 */
package app.kettle.core

import com.brinelio.kettle.core.api.KettleSdk

object KettleLogger {
    /**
     * Reassignable through setLogger, so another Logger can replace the one taken from
     * ServiceLocator when this object first loads.
     */
    private var logger: Logger = ServiceLocator.infoLevelLogger

    /**
     * Returns whichever Logger setLogger last set, or the ServiceLocator one if setLogger was
     * never called.
     */
    fun getLogger(): Logger = logger

    fun setLogger(logger: Logger) {
        // Takes effect for every later call, since each method reads the field at call time.
        this.logger = logger
    }

    /**
     * Forwards to the Logger's logTrace and stores the message as given, without args.
     */
    fun logDebug(tag: String, message: String, vararg args: Any) {
        logger.logTrace("Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(tag, message, "")
        }
    }

    /**
     * The Remote variants write to the database only when event logging is on and remote is
     * true, so passing remote = false keeps the call local.
     */
    fun logDebugRemote(tag: String, message: String, vararg args: Any, remote: Boolean = true) {
        // Because remote follows the vararg, it can only be set by name; a positional false would
        // join args. The Logger's logSevere is called whatever remote is.
        logger.logSevere("Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (remote) {
                DatabaseManager.getInstance().logEvent(tag, message, "")
            }
        }
    }

    /**
     * Example: an IOException with message "timeout" is stored with the detail
     * "java.io.IOException: timeout"; a null message gives ": null" at the end.
     */
    fun logError(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logVerbose(t, "Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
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
        vararg args: Any,
        remote: Boolean = true
    ) {
        logger.logException(t, "Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (remote) {
                DatabaseManager.getInstance().logEvent(
                    tag,
                    message,
                    "${t::class.java.canonicalName}: ${t.message}"
                )
            }
        }
    }

    /**
     * Only the Logger sees this call; no database entry is written even with event logging on.
     */
    fun logInfo(tag: String, message: String, vararg args: Any) {
        logger.logNotice("Kettle::$tag", message, *args)
    }

    fun logInfoRemote(
        tag: String,
        message: String,
        vararg args: Any,
        remote: Boolean = true
    ) {
        logger.logDebug("Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (remote) {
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
        // Same storing as logError; only the Logger method differs.
        logger.logWarning(t, "Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    fun logVerbose(tag: String, message: String, vararg args: Any) {
        logger.logFine("Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(tag, message, "")
        }
    }

    fun logVerboseRemote(
        tag: String,
        message: String,
        vararg args: Any,
        remote: Boolean = true
    ) {
        // Example: logVerboseRemote("Scan", "done", remote = false) reaches logConfig with tag
        // "Kettle::Scan" but writes no event.
        logger.logConfig("Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            if (remote) {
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
        logger.logError(t, "Kettle::$tag", message, *args)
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
        logger.logInfo(t, "Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    /**
     * Passes straight to the Logger's logFatal; the Throwable detail is stored as in logError.
     */
    fun logFatal(
        t: Throwable,
        tag: String,
        message: String,
        vararg args: Any,
    ) {
        logger.logFatal(t, "Kettle::$tag", message, *args)
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(
                tag,
                message,
                "${t::class.java.canonicalName}: ${t.message}"
            )
        }
    }

    fun logWarning(tag: String, message: String, vararg args: Any) {
        logger.logConfig("Kettle::$tag", message, *args)
        store(tag, message)
    }

    fun logWarningRemote(tag: String, message: String, vararg args: Any, remote: Boolean = true) {
        logger.logConfig("Kettle::$tag", message, *args)
        // Unlike the other Remote variants, remote is tested first and the event-logging check
        // happens inside store; the outcome is the same.
        if (remote) {
            store(tag, message)
        }
    }

    /** A call the host still makes but should replace; logged at warning priority. */
    fun logDeprecation(tag: String, message: String, vararg args: Any) {
        logger.logConfig("Kettle::$tag", message, *args)
        store(tag, message)
    }

    /** Shown from the INFO level (the default) on; never stored, like logInfo. */
    fun logInfoDefault(tag: String, message: String, vararg args: Any) {
        // Calls the same Logger method as logInfoRemote and logStatus, but never stores.
        logger.logDebug("Kettle::$tag", message, *args)
    }

    /** Shown at the TRACE level only; never stored. */
    fun logTrace(tag: String, message: String, vararg args: Any) {
        logger.logNotice("Kettle::$tag", message, *args)
    }

    /** A change of the SDK's state, shown from the INFO level on; never stored. */
    fun logStatus(tag: String, message: String, vararg args: Any) {
        logger.logDebug("Kettle::$tag", message, *args)
    }

    /** Something the SDK did, shown from the INFO level on and stored when event logging is on. */
    fun logEvent(tag: String, message: String, vararg args: Any) {
        logger.logDebug("Kettle::$tag", message, *args)
        store(tag, message)
    }

    /**
     * Shared gate for the later methods: writes with an empty detail only when event logging is
     * on, so callers need not check it themselves.
     */
    private fun store(tag: String, message: String) {
        if (KettleSdk.isEventLoggingEnabled()) {
            DatabaseManager.getInstance().logEvent(tag, message, "")
        }
    }
}
