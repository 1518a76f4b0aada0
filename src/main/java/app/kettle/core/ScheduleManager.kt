/*
 * Decides from the first configured schedule whether the SDK may run and save events now, and arms
 * alarms that put it to sleep and wake it around that schedule. While that schedule's sdkEnabled
 * is false, the time between its from and to counts as off time. With no schedule, or with
 * sdkEnabled true, everything counts as awake. Sleep and wakeup are delivered as broadcasts to
 * BootBroadcastReceiver. The sleeping state is a boolean in the SDK preferences, and the single
 * instance comes from the LazySingleton companion.
 */
package app.kettle.core

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import com.brinelio.kettle.core.api.KettleSdk
import com.brinelio.kettle.core.broadcast.BootBroadcastReceiver
import com.brinelio.kettle.core.model.config.ScheduleTimeConfiguration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class ScheduleManager private constructor(private val appContext: Context) {

  /**
   * Keeps a loaded answer for up to ten minutes under the single key 0. A window opening or
   * closing can therefore reach canSaveEvent up to ten minutes late.
   */
  private val _canSaveEventCache: LoadingCache<Int, Boolean> = CacheBuilder.newBuilder()
    .maximumSize(1)
    .expireAfterWrite(10, TimeUnit.MINUTES)
    .build(object: CacheLoader<Int, Boolean>() {
      override fun load(key: Int): Boolean {
        if (fetchSchedules().isNullOrEmpty()) return true
        if (!fetchSchedules()?.first()?.sdkEnabled!!) {
          val schedule = fetchSchedules()?.first()
          if(schedule != null) {
            if (!(schedule.sdkEnabled)) {
              // Formats local time as 24-hour HH:mm:ss, for example 21:05:07, and passes it to
              // isTimeBetween with the schedule bounds. Inside the window, events are refused.
              val formatterFull = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
              val now: Date = Calendar.getInstance().time
              val currentTime = formatterFull.format(now)
              return !TimeUtils.isTimeBetween(
                schedule.from,
                schedule.to,
                currentTime
              )
            }
          }
        }
        return true
      }
    })

  private fun fetchSchedules(): List<ScheduleTimeConfiguration>? = ConfigManager.get().configuration.schedules

  /**
   * Distinct request codes keep the shutdown and wakeup PendingIntents apart. Setting an alarm
   * again with the same PendingIntent replaces the earlier alarm instead of adding one.
   */
  private val shutdownIntent: PendingIntent by lazy {
    val shutdown = Intent(appContext, BootBroadcastReceiver::class.java)
    shutdown.action = "com.brinelio.kettle.BootBroadcastReceiver.SHUTDOWN"
    PendingIntent.getBroadcast(
      appContext, SHUTDOWN_INTENT_CODE, shutdown,
      PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
  }

  private val wakeupIntent: PendingIntent by lazy {
    val wakeup = Intent(appContext, BootBroadcastReceiver::class.java)
    wakeup.action = "com.brinelio.kettle.BootBroadcastReceiver.WAKEUP"
    PendingIntent.getBroadcast(
      appContext, WAKEUP_INTENT_CODE, wakeup,
      PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
  }

  private fun scheduleSleep() {
    if (fetchSchedules().isNullOrEmpty()) return
    if (fetchSchedules()?.first() == null) return
    // Stored offset: sleep is scheduled this many milliseconds before the schedule start
    val rtid = KettleSdk.getInstance().getPrefs().getLong("RTID", 0)

    val calendarStart: Calendar =
      TimeUtils.nextOccurrence(fetchSchedules()!!.first().from) ?: return
    val alarmManager =
      appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Example: if nextOccurrence(from) gives 22:00:00 and RTID is 60000, the shutdown alarm is
    // armed for 21:59:00. The check uses the start, not the alarm time, so at 21:59:30 the alarm
    // time is already past and AlarmManager fires it at once.
    if (calendarStart.timeInMillis > Date().time) {
      KettleLogger.logStatus(
        "Scheduler",
        "Scheduling sleep at ${Date(calendarStart.timeInMillis - rtid)}"
      )
      alarmManager.setExact(
        AlarmManager.RTC_WAKEUP,
        calendarStart.timeInMillis - rtid,
        shutdownIntent
      )
    }
    // Runs even when no alarm was set, so a launch inside the window sleeps at once. shutdown
    // sets the sleeping flag itself.
    if (!shouldBeAwake()) {
      KettleLogger.logStatus("Scheduler", "Shouldn't be awake. Forcing into sleep.")
      KettleSdk.getInstance().shutdown()
    }
  }

  private fun scheduleWakeup() {
    if (fetchSchedules().isNullOrEmpty()) return
    if (fetchSchedules()?.first() == null) return
    // Stored offset: wakeup is scheduled this many milliseconds after the schedule end
    val rtid = KettleSdk.getInstance().getPrefs().getLong("RTID", 0)

    val calendarEnd: Calendar =
      TimeUtils.nextOccurrence(fetchSchedules()!!.first().to) ?: return
    val alarmManager =
      appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // Example: if to resolves to 06:00:00 and RTID is 60000, the wakeup is armed for 06:01:00. An
    // end that is already past arms nothing.
    if (calendarEnd.timeInMillis > Date().time) {
      KettleLogger.logStatus(
        "Scheduler",
        "Scheduling wakeup at ${Date(calendarEnd.timeInMillis + rtid)}"
      )
      alarmManager.setExact(
        AlarmManager.RTC_WAKEUP,
        calendarEnd.timeInMillis + rtid,
        wakeupIntent
      )
    }
  }

  fun setSleeping(flag: Boolean) {
    val editor = KettleSdk.getInstance().getPrefs().edit()
    editor.putBoolean("SDK_IN_SLEEP", flag)
    editor.apply()
  }

  /**
   * Only a configured schedule with sdkEnabled false reaches the cache. Otherwise saving is
   * allowed.
   */
  fun canSaveEvent(): Boolean {
    if (fetchSchedules().isNullOrEmpty()) return true
    if (fetchSchedules()?.first()?.sdkEnabled!!) return true
    return _canSaveEventCache.get(0)
  }

  fun shouldBeAwake(): Boolean {
    if (fetchSchedules().isNullOrEmpty()) return true
    if (fetchSchedules()?.first() == null) {
      return true
    }
    val schedule = fetchSchedules()?.first()
    if(schedule != null) {
      if (schedule.sdkEnabled) return true
      val formatterFull = SimpleDateFormat("HH:mm:ss", Locale.ROOT)
      val now: Date = Calendar.getInstance().time
      val currentTime = formatterFull.format(now)
      return !TimeUtils.isTimeBetween(
        schedule.from,
        schedule.to,
        currentTime
      )
    } else return true
  }

  fun isSleeping(): Boolean {
    return KettleSdk.getInstance().getPrefs().getBoolean("SDK_IN_SLEEP", false)
  }

  /** Whether the schedule lets the SDK be awake now. */
  fun isActive(): Boolean = shouldBeAwake()

  /** Whether the SDK is put to sleep by the schedule. */
  fun isSuspended(): Boolean = isSleeping()

  /**
   * Clears the stored flag before calling restartSdk. Returns true only when the schedule says
   * awake while the flag says sleeping.
   */
  fun restartIfNeeded(): Boolean {
    if (shouldBeAwake() && isSleeping()) {
      KettleLogger.logVerbose(TAG, "Should be awake, but is sleeping. Restarting SDK.")
      setSleeping(false)
      KettleSdk.getInstance().restartSdk()
      return true
    }
    return false
  }

  /**
   * Sleep is armed first and may shut the SDK down at once when inside the window. The wakeup
   * alarm is armed after that in either case.
   */
  fun reschedule() {
    if (fetchSchedules().isNullOrEmpty()) return
    scheduleSleep()
    scheduleWakeup()
  }

  companion object Companion : LazySingleton<ScheduleManager>({ctx -> ScheduleManager(ctx)}) {
    private const val TAG = "ScheduleManager"
    private const val SHUTDOWN_INTENT_CODE = 5656951
    private const val WAKEUP_INTENT_CODE = SHUTDOWN_INTENT_CODE + 1
  }
}
