/*
 * Routes incoming sensor data into Room tables. Each on-method turns a transition, location,
 * beacon packet or log line into rows through the DAOs of one lazily built database, and some also
 * pass the data to LiveEventSender or DeviceStateCache. Only one instance exists per process.
 * Activity transitions rely on ENTER and EXIT arriving in order, and the open activity is kept in
 * SharedPreferences between calls. initialize can be called early so the database is open before
 * the first write.
 */
package app.kettle.core

import android.content.Context
import android.location.Location
import android.os.Build
import androidx.room.Room
import com.brinelio.kettle.core.db.KettleDatabase
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult

/**
 * Holds the SDK's database, built once on the application context, and stores what the receivers,
 * the beacon scanner, the live sender and the logger hand in. It logs nothing through
 * KettleLogger, which calls [logEvent].
 */
class DatabaseManager private constructor(private val context: Context) {
    /**
     * Whatever context the singleton is first built from, only its application context is kept.
     */
    companion object : LazySingleton<DatabaseManager>({ DatabaseManager(it.applicationContext) })

    // The open activity (ENTER seen, EXIT not yet) is kept here, so it survives the process.
    private val prefs = context.getSharedPreferences("com.brinelio.kettle.database", Context.MODE_PRIVATE)

    /**
     * No migrations ship with the schema, so a version change starts the tables afresh. Callers
     * on the main thread (receivers, the logger) write directly.
     */
    val database: KettleDatabase by lazy {
        Room.databaseBuilder(context, KettleDatabase::class.java, "kettle.db")
            .fallbackToDestructiveMigration()
            .allowMainThreadQueries()
            .build()
    }

    fun initialize() {
        // Reading writableDatabase makes Room create or open the file now, including any
        // destructive fallback, rather than on the first insert.
        database.openHelper.writableDatabase
    }

    /**
     * Stores a log line for upload. LogEvent.fromSdkException reads the report's cause as the
     * source and its source as the extra, so the tag goes to cause and the data to source.
     */
    fun logEvent(tag: String, message: String, data: String) {
        database.errorReportDao().insert(ErrorReport(data, tag, message, System.currentTimeMillis()))
    }

    /**
     * An ENTER opens an activity and the EXIT of the same type closes it, stored as a raw and an
     * ETL activity with the steps counted in between.
     */
    fun onActivityTransition(result: ActivityTransitionResult) {
        for (event in result.transitionEvents) {
            // Transition times are elapsed-realtime nanoseconds, so start and end are stored as
            // wall-clock millis.
            val time = TimeUtils.toWallClockMillis(event.elapsedRealTimeNanos)
            val steps = MotionManager.get().getStepCount()
            if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                // A second ENTER before an EXIT overwrites the open activity. apply updates the
                // in-memory preferences at once, so an EXIT later in the same batch already sees
                // them.
                prefs.edit().putInt("OPEN_TYPE", event.activityType).putLong("OPEN_START", time)
                    .putFloat("OPEN_STEPS", steps).apply()
            } else if (prefs.getInt("OPEN_TYPE", -1) == event.activityType) {
                val start = prefs.getLong("OPEN_START", time)
                // Steps are the counter's growth since ENTER. For example, 500 at ENTER and 620
                // now gives 120; coerceAtLeast(0) stops a lower reading from storing a negative
                // count.
                val stepCount = (steps - prefs.getFloat("OPEN_STEPS", steps)).coerceAtLeast(0f)
                val now = System.currentTimeMillis()
                database.rawActivityEventDao().insert(RawActivityEvent(event.activityType, start, time, now, stepCount))
                database.etlActivityDao().insert(EtlActivity(event.activityType, start, time, now, stepCount))
                // Removing only OPEN_TYPE closes the activity. The old start and steps stay, but
                // the next ENTER rewrites them before they are read.
                prefs.edit().remove("OPEN_TYPE").apply()
            }
        }
    }

    /**
     * Stores a location for the motion and ETL tables, offers it to the live sender and keeps it
     * as the last known location.
     */
    fun onLocationFromMotion(location: Location, provider: String) {
        // verticalAccuracyMeters exists from API 26 (Android 8), so older devices store null.
        val vacc = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters else null
        database.activityLocationDao().insert(
            ActivityLocation(location.latitude, location.longitude, location.accuracy, location.time, provider, location.speed)
        )
        database.etlLocationDao().insert(
            EtlLocation(location.latitude, location.longitude, location.accuracy, vacc, location.speed, location.time)
        )
        // The event is built once, after both tables are written, and shared by the live sender
        // and the cache.
        val event = LocationEvent.fromLocation(location, provider)
        LiveEventSender.sendLocationEvent(location, event)
        DeviceStateCache.get().setLastKnownLocation(event)
    }

    /**
     * Stores the packet as an ETL beacon event, and as a beacon event unless its configuration
     * sends it live.
     */
    fun onBeaconPacket(beacon: Beacon) {
        // The ETL row is written first and on its own, so a packet that BeaconEvent rejects is
        // still kept for ETL.
        ETLBeaconEvent.fromBeaconPacket(beacon)?.let { database.etlBeaconEventDao().insert(it) }
        val event = BeaconEvent.fromBeaconPacket(beacon) ?: return
        // Events sent live are not written to the beacon event store.
        if (ConfigManager.get().configuration.beacon.shouldSendLive(event.major)) {
            LiveEventSender.sendBeaconEvent(event)
        } else {
            onBeaconEvent(event)
        }
    }

    fun onBeaconEvent(event: BeaconEvent) {
        database.beaconEventStore().insert(event)
    }

    fun onLocationEvent(event: LocationEvent) {
        database.locationEventDao().insert(event)
    }
}
