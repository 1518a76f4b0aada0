/*
 * Stores a start mark taken from SystemClock.elapsedRealtime, which counts from boot including
 * sleep; startTime stays 0 until markStart runs.
 */
package app.kettle.core

import android.content.Context
import android.os.SystemClock

class ElapsedTimer private constructor(
    context: Context,
) {
    companion object : LazySingleton<ElapsedTimer>({ ElapsedTimer(it) })

    var startTime = 0L
        private set

    fun markStart() {
        startTime = SystemClock.elapsedRealtime()
    }
}
