/*
 * Receives activity-transition and location updates sent by broadcast, initialises the SDK and
 * hands the updates to DatabaseManager. A transition result is forwarded whole and synchronously.
 * A location result from one of three actions is tagged with a provider label chosen from the
 * action. Its locations are then stored one by one on a Dispatchers.Default coroutine, so
 * onReceive returns before they are written.
 */
package com.brinelio.kettle.core.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.LocationResult
import com.brinelio.kettle.core.api.KettleSdk
import app.kettle.core.DatabaseManager
import app.kettle.core.KettleLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LocationMotionBroadcastReceiver : BroadcastReceiver() {
    companion object {}
    override fun onReceive(context: Context?, intent: Intent?) {
        val context = context ?: return
        val intent = intent ?: return
        KettleSdk.init(context.applicationContext)
        // hasResult is checked first, which is why extractResult can be asserted non-null below.
        if (intent.action == "com.brinelio.kettle.ActivityBroadcastReceiver" && ActivityTransitionResult.hasResult(intent)) {
            val result = ActivityTransitionResult.extractResult(intent)!!
            val events = result.transitionEvents
            KettleLogger.logVerbose("LHBR", "Received motion update(s) - x${events.size}")
            DatabaseManager.getInstance().onActivityTransition(result)
        }
        if (intent.action == "com.brinelio.kettle.LocationBroadcastReceiver" || intent.action == "com.brinelio.kettle.BatchLocationBroadcastReceiver"
            || intent.action == "com.brinelio.kettle.ForegroundLocationBroadcastReceiver") {
            // The provider label stored with each location comes from the action: legacy single
            // updates, foreground service updates or batched updates.
            val provider =
                if (intent.action == "com.brinelio.kettle.LocationBroadcastReceiver") "LocationManager_Legacy"
                else if (intent.action == "com.brinelio.kettle.ForegroundLocationBroadcastReceiver") "ForegroundService"
                else "LocationManager_Batch"
            // If an intent has a matching action but no location result, the receiver ends here.
            val result = LocationResult.extractResult(intent) ?: return
            KettleLogger.logVerbose("LHBR", "Received location update(s)")
            val locations = result.locations
            // A fresh scope is made for each broadcast and is not tied to the receiver, so writes
            // go on after onReceive returns. A single coroutine walks the list, so locations are
            // stored in delivery order.
            val scope = CoroutineScope(Dispatchers.Default)
            scope.launch {
                for (location in locations) {
                    KettleLogger.logVerbose("LHBR", "Got location: ${location.latitude}, ${location.longitude} with hacc ${location.accuracy}")
                    DatabaseManager.getInstance().onLocationFromMotion(location, provider)
                }
            }
        }
    }
}
