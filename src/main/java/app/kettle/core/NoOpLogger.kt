/*
 * Implements Logger with an empty body for every method, so code that needs a Logger can call it
 * and nothing is recorded.
 */
package app.kettle.core

/**
 * The Throwable, tag, message and vararg arguments are all ignored, so no formatting work happens
 * and no output is written.
 */
class NoOpLogger : Logger {
    override fun logWarning(t: Throwable, tag: String, message: String, vararg args: Any) { }
    override fun logDebug(tag: String, message: String, vararg args: Any) { }
    override fun logError(t: Throwable, tag: String, message: String, vararg args: Any) { }
    override fun logInfo(t: Throwable, tag: String, message: String, vararg args: Any) { }
    override fun logVerbose(t: Throwable, tag: String, message: String, vararg args: Any) { }
    override fun logFatal(t: Throwable, tag: String, message: String, vararg args: Any) { }
    override fun logTrace(tag: String, message: String, vararg args: Any) { }
    override fun logNotice(tag: String, message: String, vararg args: Any) { }
    override fun logException(t: Throwable, tag: String, message: String, vararg args: Any) { }
    override fun logSevere(tag: String, message: String, vararg args: Any) { }
    override fun logConfig(tag: String, message: String, vararg args: Any) { }
    override fun logFine(tag: String, message: String, vararg args: Any) { }
}
