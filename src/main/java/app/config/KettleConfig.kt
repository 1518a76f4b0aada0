package app.config

import logging.LogLevel

/**
 * The settings a host hands to KettleFacade.initialize: the API key, production or development
 * mode, and the SDK's log level.
 */
data class KettleConfig @JvmOverloads constructor(
    val apiKey: String?,
    val productionMode: Boolean = true,
    val logLevel: LogLevel = LogLevel.INFO,
)
