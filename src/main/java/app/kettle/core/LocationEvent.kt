/*
 * Serializable location snapshot built from an Android Location, a provider name and the cached
 * permission code.
 */
package app.kettle.core

import android.location.Location
import android.os.Build
import kotlinx.serialization.Serializable

@Serializable
data class LocationEvent(
    val latitude: Double,
    val longitude: Double,
    val hacc: Float,
    val vacc: Float?,
    val timestamp: Long,
    val permission: Int,
    var provider: String,
    val speed: Float
)
{
    // Serialized, but not part of equals, hashCode or toString
    var id: Long = 0

    companion object {
        /**
         * Vertical accuracy is read only on Android O and later, and older versions store null.
         * The id property stays at its default of 0.
         */
        fun fromLocation(location: Location, provider: String) = LocationEvent(
            location.latitude,
            location.longitude,
            location.accuracy,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters else null,
            location.time,
            DeviceStateCache.get().getLocationPermissionCode(),
            provider,
            location.speed
        )
    }
}
