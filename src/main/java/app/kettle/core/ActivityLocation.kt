/*
 * Holds one serializable location sample. Its equality and hash cover the six constructor
 * properties but leave out the mutable elapsed field.
 */
package app.kettle.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A location sample: coordinates, horizontal accuracy, time, provider and speed.
 */
@Serializable
@SerialName("com.brinelio.kettle.core.model.ActivityLocation")
class ActivityLocation(
	@get:JvmName("getLatitude") val latitude: Double,
	@get:JvmName("getLongitude") val longitude: Double,
	@SerialName("hacc") @get:JvmName("getAccuracy") val accuracy: Float,
	@get:JvmName("getTimestamp") val timestamp: Long,
	@get:JvmName("getProvider") val provider: String,
	@get:JvmName("getSpeed") val speed: Float
) {
	/**
	 * elapsed is declared in the body, so equals, hashCode and toString all ignore it, and two
	 * samples that differ only in elapsed compare equal.
	 */
	@SerialName("")
	var elapsed = 0L

	companion object {
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is ActivityLocation) return false
		// compareTo orders floating values totally, so NaN equals NaN while 0.0 and -0.0 differ;
		// the boxed hashCode calls below agree with this.
		if (latitude.compareTo(other.latitude) != 0) return false
		if (longitude.compareTo(other.longitude) != 0) return false
		if (accuracy.compareTo(other.accuracy) != 0) return false
		if (timestamp != other.timestamp) return false
		if (provider != other.provider) return false
		if (speed.compareTo(other.speed) != 0) return false
		return true
	}

	override fun hashCode(): Int {
		var result = latitude.hashCode()
		result = 31 * result + longitude.hashCode()
		result = 31 * result + accuracy.hashCode()
		result = 31 * result + timestamp.hashCode()
		result = 31 * result + provider.hashCode()
		result = 31 * result + speed.hashCode()
		return result
	}

	override fun toString(): String {
		// Accuracy is printed under its serial name hacc rather than its property name.
		return "ActivityLocation(latitude=$latitude, longitude=$longitude, hacc=$accuracy, timestamp=$timestamp, provider=$provider, speed=$speed)"
	}
}
