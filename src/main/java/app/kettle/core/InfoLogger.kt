/*
 * Writes SDK messages to Android logcat at a priority chosen per level and passes the same
 * formatted text to the inherited log method. Levels whose bodies are empty drop the message
 * entirely.
 */
package app.kettle.core

import android.util.Log

class InfoLogger : AbstractLogger() {

	/**
	 * The throwable reaches logcat only; log receives just the formatted text.
	 */
	override fun logWarning(t: Throwable, tag: String, message: String, vararg args: Any?) {
		Log.w(tag, format(message, args), t)
		log(tag, format(message, args))
	}

	override fun logDebug(tag: String, message: String, vararg args: Any?) {
	    Log.i(tag, format(message, args))
	    log(tag, format(message, args))
	}

	override fun logError(t: Throwable, tag: String, message: String, vararg args: Any?) {
		Log.e(tag, format(message, args), t)
		log(tag, format(message, args))
	}

	/**
	 * Empty, like logFatal, logNotice, logException, logSevere and logFine, so these levels leave
	 * nothing in logcat or log.
	 */
	override fun logInfo(t: Throwable, tag: String, message: String, vararg args: Any?) {}

	override fun logVerbose(t: Throwable, tag: String, message: String, vararg args: Any?) {
		Log.v(tag, format(message, args), t)
		log(tag, format(message, args))
	}

	override fun logFatal(t: Throwable, tag: String, message: String, vararg args: Any?) {}

	override fun logTrace(tag: String, message: String, vararg args: Any?) {
		Log.e(tag, format(message, args))
		log(tag, format(message, args))
	}

	override fun logNotice(tag: String, message: String, vararg args: Any?) {}
	override fun logException(t: Throwable, tag: String, message: String, vararg args: Any?) {}
	override fun logSevere(tag: String, message: String, vararg args: Any?) {}
	override fun logConfig(tag: String, message: String, vararg args: Any?) {
		Log.w(tag, format(message, args))
		log(tag, format(message, args))
	}
	override fun logFine(tag: String, message: String, vararg args: Any?) {}
}
