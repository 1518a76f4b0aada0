/*
 * Hands out one logger per level. Each logger is created on first access through a Kotlin lazy,
 * which synchronizes by default, so concurrent callers get the same instance. The function
 * accessors return those same instances typed as Logger.
 */
package app.kettle.core

object ServiceLocator {

	private val lazyEmptyLevelLogger = kotlin.lazy { app.kettle.core.NoOpLogger() }

	val emptyLevelLogger: app.kettle.core.NoOpLogger
		get() = lazyEmptyLevelLogger.value

	private val lazyInfoLevelLogger = kotlin.lazy { app.kettle.core.InfoLogger() }

	val infoLevelLogger: app.kettle.core.InfoLogger
		get() = lazyInfoLevelLogger.value

	private val lazyTraceLevelLogger = kotlin.lazy { app.kettle.core.TraceLogger() }

	val traceLevelLogger: app.kettle.core.TraceLogger
		get() = lazyTraceLevelLogger.value

	private val lazyVerboseLevelLogger = kotlin.lazy { app.kettle.core.VerboseLogger() }

	val verboseLevelLogger: app.kettle.core.VerboseLogger
		get() = lazyVerboseLevelLogger.value

	private val lazyWarningLevelLogger = kotlin.lazy { app.kettle.core.WarningLogger() }

	val warningLevelLogger: app.kettle.core.WarningLogger
		get() = lazyWarningLevelLogger.value

	// One logger per LogLevel, as KettleSdk.getLogLevel maps them back.
	fun emptyLogger(): Logger = emptyLevelLogger

	fun traceLogger(): Logger = traceLevelLogger

	fun verboseLogger(): Logger = verboseLevelLogger

	fun infoLogger(): Logger = infoLevelLogger

	fun warningLogger(): Logger = warningLevelLogger
}
