package app.kettle.core

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.c_2

/**
 * Any value other than these five DetectedActivity constants, such as ON_FOOT, maps to "UNKNOWN".
 */
internal fun c_2.activityTypeName() = when (Z()) {
	DetectedActivity.IN_VEHICLE -> "VEHICLE"
	DetectedActivity.ON_BICYCLE -> "BICYCLE"
	DetectedActivity.WALKING -> "WALKING"
	DetectedActivity.RUNNING -> "RUNNING"
	DetectedActivity.STILL -> "STILL"
	else -> "UNKNOWN"
}

/**
 * Anything but ENTER or EXIT yields "UNKNOWN".
 */
internal fun c_2.transitionTypeName() = when (e0()) {
	ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "ENTER"
	ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "EXIT"
	else -> "UNKNOWN"
}
