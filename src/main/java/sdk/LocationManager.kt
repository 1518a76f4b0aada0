package sdk

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.kettle.core.ConfigManager
import app.kettle.core.KettleLogger
import app.kettle.core.LazySingleton
import app.kettle.core.hasFineLocation
import com.brinelio.kettle.core.broadcast.LocationMotionBroadcastReceiver
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

/**
 * Continuous location through Play services' fused location client. Updates arrive by
 * PendingIntent at LocationMotionBroadcastReceiver: batched when the configured max wait exceeds
 * the interval, one by one otherwise.
 */
class LocationManager private constructor(private val context: Context) {
    companion object : LazySingleton<LocationManager>({ LocationManager(it) })

    private val actions = listOf(
        "com.brinelio.kettle.LocationBroadcastReceiver",
        "com.brinelio.kettle.BatchLocationBroadcastReceiver",
    )

    /**
     * Stopping rebuilds the same PendingIntent (request code, action and component), so removal
     * matches the request whichever action the configuration chose.
     */
    private fun pendingIntent(action: String): PendingIntent =
        PendingIntent.getBroadcast(
            context,
            5656950,
            Intent(context, LocationMotionBroadcastReceiver::class.java).setAction(action),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )

    fun startLocationUpdates() {
        if (!context.hasFineLocation()) {
            KettleLogger.logDebug("LM", "No location permission, location updates not requested")
            return
        }
        val location = ConfigManager.get().configuration.location
        val batched = location.maxWaitTimeMillis > location.updateIntervalMillis
        try {
            val request = LocationRequest.Builder(location.priority, location.updateIntervalMillis)
                .setMinUpdateIntervalMillis(location.fastestUpdateIntervalMillis)
                .setMaxUpdateDelayMillis(location.maxWaitTimeMillis)
                .build()
            LocationServices.getFusedLocationProviderClient(context)
                .requestLocationUpdates(request, pendingIntent(actions[if (batched) 1 else 0]))
                .addOnSuccessListener { KettleLogger.logInfo("LM", "Requested location updates") }
                .addOnFailureListener { KettleLogger.logDebug("LM", "Failed to request location updates: ${it.message}") }
        } catch (ex: Exception) {
            KettleLogger.logDebug("LM", "Failed to request location updates: ${ex.message}")
        }
    }

    fun stopLocationUpdates() {
        try {
            val client = LocationServices.getFusedLocationProviderClient(context)
            for (action in actions) {
                client.removeLocationUpdates(pendingIntent(action))
                    .addOnFailureListener { KettleLogger.logDebug("LM", "Failed to remove location updates: ${it.message}") }
            }
        } catch (ex: Exception) {
            KettleLogger.logDebug("LM", "Failed to remove location updates: ${ex.message}")
        }
    }
}
