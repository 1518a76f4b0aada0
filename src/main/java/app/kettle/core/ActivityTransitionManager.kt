/*
 * Registers and removes Google Play services activity-transition updates, so that enter and exit
 * events for walking, still, running, in-vehicle and bicycling are broadcast to
 * LocationMotionBroadcastReceiver. One lazily created PendingIntent is shared by register,
 * deregister and restart, so each removal targets the same intent a request used. Each public
 * method returns early unless both the permission helper and the runtime ACTIVITY_RECOGNITION
 * check pass. It then issues an asynchronous Task and reports the outcome only through logging.
 * restart chains removal and a fresh request, so the new request is sent only after removal has
 * succeeded.
 */
package app.kettle.core

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.brinelio.kettle.core.broadcast.LocationMotionBroadcastReceiver

class ActivityTransitionManager private constructor(private val context: Context) {
    /**
     * The intent is created on first use and then reused. The fixed request code and the explicit
     * action identify it, and FLAG_UPDATE_CURRENT makes a repeat getBroadcast with that identity
     * update the existing intent rather than add another. FLAG_MUTABLE lets the system attach the
     * transition results as extras when it fires the broadcast.
     */
    private val pendingIntent: PendingIntent by lazy {
        PendingIntent.getBroadcast(
            context,
            5656949,
            Intent(context, LocationMotionBroadcastReceiver::class.java)
                .setAction("com.brinelio.kettle.ActivityBroadcastReceiver"),
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
    }

    /**
     * Stops delivery to the shared intent. A failure is only logged through onDeregisterFailure
     * and is not retried. Without permission it returns silently, and any earlier registration is
     * left untouched.
     */
    fun deregister() {
        if (!PermissionChecks.hasActivityRecognition(context)) return
        KettleLogger.logVerbose("AHM", "Deregistering activity transitions")
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACTIVITY_RECOGNITION,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            ActivityRecognition.getClient(context)
                .removeActivityTransitionUpdates(pendingIntent)
                .addOnFailureListener { onDeregisterFailure(it) }
        }
    }

    /**
     * Sends a request covering all ten enter and exit transitions, and the result arrives later on
     * the Task listeners. The try block catches only exceptions thrown synchronously while
     * building or submitting the request. Asynchronous failures go to onRegisterFailure instead.
     */
    fun register() {
        if (!PermissionChecks.hasActivityRecognition(context)) return
        try {
            KettleLogger.logVerbose("AHM", "Registering activity transitions")
            val request = buildTransitionRequest()
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACTIVITY_RECOGNITION,
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                ActivityRecognition.getClient(context)
                    .requestActivityTransitionUpdates(request, pendingIntent)
                    .addOnSuccessListener {
                        KettleLogger.logInfoRemote(
                            "AHM",
                            "Successfully registered activity transitions",
                        )
                    }
                    .addOnFailureListener { onRegisterFailure(it) }
            }
        } catch (ex: Exception) {
            KettleLogger.logDebugRemote(
                "AHM",
                "Failed to start activity updates: ${ex.message}",
            )
        }
    }

    /**
     * The new request is built inside the removal success listener, so it is made only after
     * removal finishes. If removal fails, onRestartFailure logs it and no new request is sent.
     */
    fun restart() {
        if (!PermissionChecks.hasActivityRecognition(context)) return
        KettleLogger.logVerbose("AHM", "Restarting activity transitions")
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACTIVITY_RECOGNITION,
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            ActivityRecognition.getClient(context)
                .removeActivityTransitionUpdates(pendingIntent)
                .addOnSuccessListener {
                    val request = buildTransitionRequest()
                    ActivityRecognition.getClient(context)
                        .requestActivityTransitionUpdates(request, pendingIntent)
                        .addOnSuccessListener {
                            KettleLogger.logInfoRemote(
                                "AHM",
                                "Successfully restarted activity transitions",
                            )
                        }
                        .addOnFailureListener {
                            // This failure comes after removal has already succeeded, so no
                            // transitions are registered until register or restart runs again.
                            KettleLogger.logDebugRemote(
                                "AHM",
                                "Failed to restart activity transitions: ${it.message}",
                            )
                        }
                }
                .addOnFailureListener { onRestartFailure(it) }
        }
    }

    /**
     * The failure handlers only log remotely at debug level. They change no state and trigger no
     * retry.
     */
    private fun onDeregisterFailure(ex: Exception) {
        KettleLogger.logDebugRemote("AHM", "Failed to deregister activity transitions: ${ex.message}")
    }

    private fun onRegisterFailure(ex: Exception) {
        KettleLogger.logDebugRemote("AHM", "Failed to register activity transitions: ${ex.message}")
    }

    private fun onRestartFailure(ex: Exception) {
        KettleLogger.logDebugRemote("AHM", "Failed to restart activity transitions: ${ex.message}")
    }

    /**
     * Builds ten transitions, ENTER and EXIT for each of WALKING, STILL, RUNNING, IN_VEHICLE and
     * ON_BICYCLE, so the receiver learns both when an activity starts and when it ends. The
     * request takes this list as the complete set, so an entry left out here is never delivered.
     */
    private fun buildTransitionRequest(): ActivityTransitionRequest {
        return ActivityTransitionRequest(
            mutableListOf<ActivityTransition>().apply {
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.WALKING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.STILL)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.STILL)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.RUNNING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.RUNNING)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.IN_VEHICLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                        .build(),
                )
                add(
                    ActivityTransition.Builder()
                        .setActivityType(DetectedActivity.ON_BICYCLE)
                        .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                        .build(),
                )
            },
        )
    }

    /**
     * The private constructor leaves this companion lambda as the way an instance is made from a
     * Context.
     */
    companion object : LazySingleton<ActivityTransitionManager>({
        ActivityTransitionManager(it)
    })
}
