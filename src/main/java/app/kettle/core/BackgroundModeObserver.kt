/*
 * Tracks whether the app is in the foreground by counting activity resumes and pauses, using
 * lifecycle callbacks it registers on the Application when constructed. Each resume or pause
 * updates the count and the foreground flag, then notifyCallbacks passes the background state to
 * every added callback, first stamping a time in the SDK prefs when in the foreground. Instances
 * come from the LazySingleton companion.
 */
package app.kettle.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.brinelio.kettle.core.api.KettleSdk

/*
 * This class detects when the SDK enters background or foreground.
 */
class BackgroundModeObserver private constructor(context: Context) : Application.ActivityLifecycleCallbacks {
	companion object: LazySingleton<BackgroundModeObserver>({
		BackgroundModeObserver(it)
	})

	private val callbacks = ArrayList<BooleanCallback>()
	private var inForeground = false
	/**
	 * Resumed minus paused activities; zero or below means background.
	 */
	private var activeActivityCount = 0

	init {
		val app = context.applicationContext as Application
		app.registerActivityLifecycleCallbacks(this)
	}

	private fun notifyCallbacks() {
		try {
			// Stamped only while in the foreground, so both a resume and a pause that leaves other
			// activities active refresh it.
			if (isInForeground) {
				val editor = KettleSdk.getInstance().getPrefs().edit()
				editor.putLong("ktl_aibg", System.currentTimeMillis())
				editor.apply()
			}

			// Callbacks receive true for background and false for foreground.
			callbacks.forEach { it.setActive(isInBackground) }
		}
		catch (e: Exception) {
			KettleLogger.logFatal(e, "BMT", "--")
		}
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
	}

	override fun onActivityStarted(activity: Activity) {
	}

	override fun onActivityResumed(activity: Activity) {
		activeActivityCount = activeActivityCount.plus(1)
		// A count driven negative by extra pauses, such as -1, becomes 0 here and is raised to 1,
		// so one resume always means foreground.
		if (activeActivityCount < 1) {
			KettleLogger.logInfo("BackgroundModeObserver", "Reset active activity count. Was $activeActivityCount")
			activeActivityCount = 1
		}

		inForeground = true
		KettleLogger.logInfo("BackgroundModeObserver", "Activity $activity resumed. Active activities: $activeActivityCount")
		KettleLogger.logDebugRemote("BackgroundModeObserver", "Application is in foreground.")
		notifyCallbacks()
	}

	override fun onActivityPaused(activity: Activity) {
		activeActivityCount = activeActivityCount.minus(1)
		KettleLogger.logInfo("BackgroundModeObserver", "Activity $activity paused. Active activities: $activeActivityCount")
		if (activeActivityCount < 1) {
			KettleLogger.logDebugRemote("BackgroundModeObserver", "Application is in background")
			inForeground = false
		}

		notifyCallbacks()
	}

	override fun onActivityStopped(activity: Activity) {
	}

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
	}

	override fun onActivityDestroyed(activity: Activity) {
	}

	val isInBackground get() = !inForeground
	val isInForeground get() = inForeground

	/**
	 * Adds a callback for background mode changes.
	 * @param func The code to execute on background mode changes.
	 * @return Reference to [BackgroundModeObserver] for chaining.
	 */
	fun addCallback(func: (Boolean) -> Unit): BackgroundModeObserver {
		callbacks.add(object: BooleanCallback {
			override fun setActive(active: Boolean) {
				func.invoke(active)
			}
		})

		return get()
	}
}
