/*
 * Time helpers. toWallClockMillis adds a monotonic timestamp to the boot moment, which is current
 * wall time minus elapsedRealtime. formatUtc renders a Date in UTC. nextOccurrence and
 * isTimeBetween work with daily HH:mm:ss strings and check them against TIME_PATTERN before any
 * parsing. Each call builds its own SimpleDateFormat, because that class is not thread-safe.
 */
package app.kettle.core

import android.os.SystemClock
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A class containing various utility functions for time manipulation and
 * time zone conversions.
 */
object TimeUtils {
    /**
     * Accepts 00:00:00 to 23:59:59 with two digits per field; strings such as 24:00:00 or 9:00:00
     * fail, and the callers then return null or false.
     */
    private const val TIME_PATTERN = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])\$"

    /**
     * Convert a monotonic nanosecond timestamp (based on [SystemClock.elapsedRealtime])
     * to a wall clock millisecond timestamp (as given by [System.currentTimeMillis]).
     */
    fun toWallClockMillis(nanos: Long): Long =
        System.currentTimeMillis() - SystemClock.elapsedRealtime() + nanos / 1_000_000L

    /**
     * Formats the given date to UTC using SimpleDateFormat.
     *
     * @param date The date to be formatted.
     * @return The formatted date as a String in UTC.
     */
    fun formatUtc(date: Date): String {
        // The pattern appends the literal 0000Z after three millisecond digits, so the time part
        // reads like 12:00:05.1230000Z.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'0000Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        return sdf.format(date)
    }

    /**
     * Returns the next occurrence of the given time from now.
     *
     * @param argTime the time in the format "HH:mm:ss"
     * @return the next occurrence of the given time as a [Calendar] object or null if the argument time is invalid
     */
    fun nextOccurrence(argTime: String): Calendar? {
        if (!argTime.matches(Regex(TIME_PATTERN))) {
            return null
        }

        val now = Calendar.getInstance()
        val calendarTime = Calendar.getInstance()
        val date = SimpleDateFormat("HH:mm:ss", Locale.ROOT).parse(argTime) ?: null

        if (date != null) {
            calendarTime.time = date
        }
        // Starts from the current instant, so the day and the milliseconds come from now; only
        // hour, minute and second are taken from the parsed time, which lies on the epoch day.
        val nextOccurrence = Calendar.getInstance()

        nextOccurrence.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY))

        nextOccurrence.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE))

        nextOccurrence.set(Calendar.SECOND, calendarTime.get(Calendar.SECOND))

        // Example: at 18:30, argTime 08:00:00 gives today 08:00, which has passed, so tomorrow
        // 08:00 is returned; 20:00:00 returns today 20:00.
        if (nextOccurrence.time.before(now.time)) {
            nextOccurrence.add(Calendar.DAY_OF_MONTH, 1)
        }
        return nextOccurrence
    }

    /**
     * Check if time is between two times
     * @param argStartTime Start time
     * @param argEndTime End time
     * @param argCurrentTime Current time which to be compared with start and end times
     */
    fun isTimeBetween(argStartTime: String, argEndTime: String, argCurrentTime: String): Boolean {
        // must match time pattern
        if (!argStartTime.matches(Regex(TIME_PATTERN))
            || !argEndTime.matches(Regex(TIME_PATTERN))
            || !argCurrentTime.matches(Regex(TIME_PATTERN))) {
            // Any malformed argument yields false before parsing, so the non-null assertions below
            // always see parsed dates.
            return false
        }
        // parse time string as time object
        val startTime = SimpleDateFormat("HH:mm:ss", Locale.ROOT).parse(argStartTime)
        val startCalendar = Calendar.getInstance()
        if (startTime != null) {
            startCalendar.time = startTime
        }
        val currentTime = SimpleDateFormat("HH:mm:ss", Locale.ROOT).parse(argCurrentTime)
        val currentCalendar = Calendar.getInstance()
        if (currentTime != null) {
            currentCalendar.time = currentTime
        }
        val endTime = SimpleDateFormat("HH:mm:ss", Locale.ROOT).parse(argEndTime)
        val endCalendar = Calendar.getInstance()
        if (endTime != null) {
            endCalendar.time = endTime
        }
        // if current time is less than end time, add day to current time
        if (currentTime!!.compareTo(endTime) < 0) {
            // The epoch-day times are laid onto a timeline: whichever of current and start falls
            // before end moves to day 1, which puts start before end. Example, window 09:00–17:00
            // at 12:00: current and start both become day 1.
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        var currentDate = currentCalendar.time
        // if start time is less than end time, add day to start time
        if (startTime!!.compareTo(endTime) < 0) {
            startCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        val startDate = startCalendar.time
        // if time is less than start time, then return false
        if (currentDate.before(startDate)) {
            // Start is inclusive, since a current equal to start is not before it. For 09:00–17:00
            // at 18:00, current stays on day 0 while start is on day 1, so the result is false.
            KettleLogger.logInfo("DU","Time is Lesser ")
            return false
        }
        // otherwise compare current time with end time
        else {
            // if current time is after end time, add one more day to end time
            if (currentDate.after(endTime)) {
                // Compared against the unshifted endTime. Overnight 22:00–06:00 at 03:00: current
                // is day 1 03:00, start is day 0 22:00, and end moves to day 1 06:00, so the
                // result is true; at 12:00 current stays on day 0 before 22:00 and was rejected
                // above.
                endCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            currentDate = currentCalendar.time
            val endDate = endCalendar.time
            KettleLogger.logInfo("DU","Comparing , Start Time /n $startDate")
            KettleLogger.logInfo("DU","Comparing , End Time /n $endDate")
            KettleLogger.logInfo("DU","Comparing , Current Time /n $currentDate")
            // check if current time is between start and end time
            if (currentDate.before(endDate)) {
                KettleLogger.logInfo("DU","RESULT, Time lies b/w")
                // End is exclusive: a current equal to end stays on day 0 and falls before start.
                return true
            } else {
                KettleLogger.logInfo("DU","RESULT, Time is not b/w")
                return false
            }
        }
    }
}
