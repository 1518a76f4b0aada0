/*
 * Sends every log call to two sinks in turn: first an Android logcat line under the caller's tag,
 * then the inherited publish with the same tag and the formatted text. No override filters by
 * level, so every call reaches both sinks. The methods that take a Throwable differ only in using
 * logcat's three-argument overload, which appends the stack trace to the line.
 */
package app.kettle.core

import android.util.Log

/**
 * Each method writes to logcat and then publishes the same formatted text. Only logcat gets the
 * throwable, so stack traces never reach publish. Filter logcat by the priority each method calls,
 * not by its name: logWarning writes with Log.i, logError with Log.w, logVerbose with Log.e, and
 * logTrace with Log.e.
 */
class TraceLogger : AbstractLogger() {
    override fun logWarning(t: Throwable, tag: String, message: String, vararg args: Any) {
        // Each call passes through format twice, once for each sink.
        Log.i(tag, format(message, args), t)
        publish(tag, format(message, args))
    }

    override fun logDebug(tag: String, message: String, vararg args: Any) {
        // Methods without a Throwable use the two-argument overload, so their logcat line carries
        // the message alone.
        Log.i(tag, format(message, args))

        publish(tag, format(message, args))
    }

    override fun logError(t: Throwable, tag: String, message: String, vararg args: Any) {
        Log.w(tag, format(message, args), t)

        publish(tag, format(message, args))
    }

    override fun logInfo(t: Throwable, tag: String, message: String, vararg args: Any) {
        Log.v(tag, format(message, args), t)

        publish(tag, format(message, args))
    }

    override fun logVerbose(t: Throwable, tag: String, message: String, vararg args: Any) {
        Log.e(tag, format(message, args), t)

        publish(tag, format(message, args))
    }

    override fun logFatal(t: Throwable, tag: String, message: String, vararg args: Any) {
        Log.v(tag, format(message, args), t)

        publish(tag, format(message, args))
    }

    override fun logTrace(tag: String, message: String, vararg args: Any) {
        Log.e(tag, format(message, args))

        publish(tag, format(message, args))
    }

    override fun logNotice(tag: String, message: String, vararg args: Any) {
        Log.v(tag, format(message, args))

        publish(tag, format(message, args))
    }

    override fun logException(t: Throwable, tag: String, message: String, vararg args: Any) {
        Log.d(tag, format(message, args), t)

        publish(tag, format(message, args))
    }

    override fun logSevere(tag: String, message: String, vararg args: Any) {
        Log.d(tag, format(message, args))

        publish(tag, format(message, args))
    }

    override fun logConfig(tag: String, message: String, vararg args: Any) {
        Log.w(tag, format(message, args))

        publish(tag, format(message, args))
    }

    override fun logFine(tag: String, message: String, vararg args: Any) {
        Log.v(tag, format(message, args))

        publish(tag, format(message, args))
    }
}
