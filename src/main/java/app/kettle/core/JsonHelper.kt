package app.kettle.core

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

/**
 * A helper class to help encode/decode JSON strings.
 */
object JsonHelper {
	/**
	 * One shared configuration serves both decode and encode, so JSON written here reads back with
	 * the same settings.
	 */
	val json = Json {
		prettyPrint = false
		ignoreUnknownKeys = true
		isLenient = true
		encodeDefaults = true
	}

	/**
	 * Decodes a JSON string into a serializable object.
	 * @param deserializationStrategy The deserialization strategy to be used.
	 * @param jsonString The JSON string.
	 * @return The serializable object contained in the JSON string.
	 */
	fun <T> decode(deserializationStrategy: DeserializationStrategy<T>, jsonString: String): T {
		// Throws on malformed JSON or on data that doesn't fit the strategy; nothing is caught
		// here.
		return json.decodeFromString(deserializationStrategy, jsonString)
	}

	/**
	 * Encodes a serializable object into a JSON string.
	 * @param serializationStrategy The serialization strategy to be used.
	 * @param object The serializable object.
	 * @return The JSON string representation of the object.
	 */
	fun <T> encode(serializationStrategy: SerializationStrategy<T>, `object`: T): String {
		return json.encodeToString(serializationStrategy, `object`)
	}
}
