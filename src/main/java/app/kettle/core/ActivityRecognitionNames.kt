/*
 * Maps the integer activity and transition codes of a Play Services transition event to fixed
 * upper-case labels, with codes outside the listed constants yielding UNKNOWN.
 */
package app.kettle.core

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.ActivityTransitionEvent

internal fun ActivityTransitionEvent.activityTypeName() = when (activityType) {
	DetectedActivity.IN_VEHICLE -> "VEHICLE"
	DetectedActivity.ON_BICYCLE -> "BICYCLE"
	DetectedActivity.WALKING -> "WALKING"
	DetectedActivity.RUNNING -> "RUNNING"
	DetectedActivity.STILL -> "STILL"
	else -> "UNKNOWN"
}

/**
 * Only enter and exit transitions have their own labels.
 */
internal fun ActivityTransitionEvent.transitionTypeName() = when (transitionType) {
	ActivityTransition.ACTIVITY_TRANSITION_ENTER -> "ENTER"
	ActivityTransition.ACTIVITY_TRANSITION_EXIT -> "EXIT"
	else -> "UNKNOWN"
}
