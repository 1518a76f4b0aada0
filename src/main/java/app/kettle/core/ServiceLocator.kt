package app.kettle.core

object ServiceLocator {

	private val lazyAppStore = kotlin.lazy { app.kettle.core.NoOpLogger() }

	val appStore: app.kettle.core.NoOpLogger
		get() = lazyAppStore.value

	private val lazyLogger = kotlin.lazy { app.kettle.core.AndroidLogger3() }

	val logger: app.kettle.core.AndroidLogger3
		get() = lazyLogger.value

	private val lazySessionStore = kotlin.lazy { app.kettle.core.AndroidLogger2() }

	val sessionStore: app.kettle.core.AndroidLogger2
		get() = lazySessionStore.value

	private val lazyLocationStore = kotlin.lazy { app.kettle.core.AndroidLogTree() }

	val locationStore: app.kettle.core.AndroidLogTree
		get() = lazyLocationStore.value

	private val lazyServiceRegistry = kotlin.lazy { app.kettle.core.AndroidLogger() }

	val serviceRegistry: app.kettle.core.AndroidLogger
		get() = lazyServiceRegistry.value

	// One logger per LogLevel, as KettleSdk.getLogLevel maps them back.
	fun emptyLogger(): Logger = appStore

	fun traceLogger(): Logger = sessionStore

	fun verboseLogger(): Logger = locationStore

	fun infoLogger(): Logger = logger

	fun warningLogger(): Logger = serviceRegistry
}
