package app.kettle.core

import kotlinx.serialization.Serializable

@Serializable
/**
 * Represents a log event in the system.
 *
 * @property timestamp The timestamp of the log event.
 * @property logLevel The log level of the event.
 * @property source The source of the log event.
 * @property message The message associated with the log event.
 * @property extra Stringified extra data of the log event.
 */
data class LogEvent(
	val timestamp: Long,
	val logLevel: Int,
	val source: String?,
	val message: String?,
	val extra: String?
) {
	internal companion object {
		fun fromSdkException(sdkException: ErrorReport): LogEvent {
			// Level is always INFO. The report's cause is stored as source and its source as
			// extra; the message carries over unchanged.
			return LogEvent(sdkException.timestamp, android.util.Log.INFO, sdkException.cause, sdkException.message, sdkException.source)
		}

		fun fromSdkExceptions(sdkExceptions: List<ErrorReport>): List<LogEvent> {
			// Keeps the order of the reports; an empty list gives an empty list.
			return sdkExceptions.map { fromSdkException(it) }
		}
	}
}
