/*
 * Mirrors each call to two sinks: logcat first under the caller's tag, then the inherited log.
 * Overrides that take a Throwable use logcat's three-argument overload, which appends the stack
 * trace to the line. logFatal and logNotice have empty bodies, so those calls write nowhere. The
 * varargs are typed Any?, so null arguments are accepted and handed to format.
 */
package app.kettle.core

/**
 * Each implemented level writes to logcat and then to the inherited log. A Throwable, where one is
 * passed, reaches only logcat.
 */
class VerboseLogger : AbstractLogger() {
    /**
     * format runs once per sink, so the message and args are formatted twice per call.
     */
    override fun logWarning(t: Throwable, tag: String, message: String, vararg args: Any?) {
        android.util.Log.i(tag, format(message, args), t)
        log(tag, format(message, args))
    }

    override fun logDebug(tag: String, message: String, vararg args: Any?) {
        // The two-argument overload is used here, so neither sink receives a stack trace.
        android.util.Log.i(tag, format(message, args))
        log(tag, format(message, args))
    }

    override fun logError(t: Throwable, tag: String, message: String, vararg args: Any?) {
        android.util.Log.w(tag, format(message, args), t)
        log(tag, format(message, args))
    }

    override fun logInfo(t: Throwable, tag: String, message: String, vararg args: Any?) {
        android.util.Log.v(tag, format(message, args), t)
        log(tag, format(message, args))
    }

    override fun logVerbose(t: Throwable, tag: String, message: String, vararg args: Any?) {
        android.util.Log.e(tag, format(message, args), t)
        log(tag, format(message, args))
    }

    override fun logFatal(t: Throwable, tag: String, message: String, vararg args: Any?) {
    }

    override fun logTrace(tag: String, message: String, vararg args: Any?) {
        android.util.Log.e(tag, format(message, args))
        log(tag, format(message, args))
    }

    override fun logNotice(tag: String, message: String, vararg args: Any?) {
    }

    override fun logException(t: Throwable, tag: String, message: String, vararg args: Any?) {
        android.util.Log.d(tag, format(message, args), t)
        log(tag, format(message, args))
    }

    override fun logSevere(tag: String, message: String, vararg args: Any?) {
        android.util.Log.d(tag, format(message, args))
        log(tag, format(message, args))
    }

    override fun logConfig(tag: String, message: String, vararg args: Any?) {
        android.util.Log.w(tag, format(message, args))
        log(tag, format(message, args))
    }

    override fun logFine(tag: String, message: String, vararg args: Any?) {
        android.util.Log.v(tag, format(message, args))
        log(tag, format(message, args))
    }
}
