/*
 * Each writing override formats message and args once per sink. It writes a logcat line under the
 * caller's tag and then calls logToServer with that tag and text, so every server entry follows
 * its logcat line. In logcat, logError and logConfig appear at warn priority, while logVerbose and
 * logTrace appear at error priority. Filter by priority rather than by method name.
 */
package app.kettle.core

import android.util.Log

/**
 * Only logError, logVerbose with a throwable, logTrace and logConfig produce output. Each writes
 * to Logcat and forwards the same formatted text to logToServer. The other overrides discard their
 * input.
 */
class WarningLogger : AbstractLogger() {
        override fun logFatal(
            t: Throwable,
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logWarning(
            t: Throwable,
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logDebug(
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logError(
            t: Throwable,
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
            Log.w(tag, format(message, args), t)
            // The throwable reaches Logcat only. The server receives tag and message without it.
            logToServer(
                tag,
                format(message, args),
            )
        }

        override fun logInfo(
            t: Throwable,
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logVerbose(
            t: Throwable,
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
            // Follows the same two steps as logError, but at error priority.
            Log.e(tag, format(message, args), t)
            logToServer(tag, format(message, args))
        }

        override fun logTrace(
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
            // With no Throwable, the logcat line is the message alone, and the server gets the
            // text formatted a second time.
            Log.e(tag, format(message, args))
            logToServer(tag, format(message, args))
        }

        override fun logNotice(
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logException(
            t: Throwable,
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logConfig(
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
            // This uses warn priority and the two-argument overload, so neither sink receives a
            // stack trace.
            Log.w(tag, format(message, args))
            logToServer(tag, format(message, args))
        }

        override fun logFine(
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }

        override fun logSevere(
            tag: String,
            message: String,
            vararg args: Any?,
        ) {
        }
    }
