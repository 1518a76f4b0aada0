/*
 * Runs one upload pass over local storage for WorkManager. doWork picks either the regular set of
 * per-kind uploads or the FAILED set. Each upload reads rows from a DAO, caps them at maxEvents,
 * encodes them to JSON and hands them to send. send makes the HTTP call through NetworkRequests
 * and uses the returned Outcome to decide whether the rows are deleted and whether that kind
 * counts as sent. A single false turns the whole run into a retry, but the other kinds still run
 * and delete what they delivered.
 */
package com.brinelio.kettle.core.workmanager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.kettle.core.ActivityEvent
import app.kettle.core.BeaconEvent
import app.kettle.core.ConfigManager
import app.kettle.core.DatabaseManager
import app.kettle.core.Endpoint
import app.kettle.core.ErrorReport
import app.kettle.core.FailedCustomEventUpload
import app.kettle.core.HttpMethod
import app.kettle.core.JailEvent
import app.kettle.core.JsonHelper
import app.kettle.core.KettleLogger
import app.kettle.core.LogEvent
import app.kettle.core.NetworkRequests
import app.kettle.core.Outcome
import com.brinelio.kettle.core.api.KettleSdk
import com.brinelio.kettle.core.db.KettleDatabase
import com.brinelio.kettle.core.model.dto.ActivitySessionDto
import com.brinelio.kettle.core.model.dto.BeaconEventDto
import com.brinelio.kettle.core.model.dto.BeaconLiveDto
import com.brinelio.kettle.core.model.dto.BeaconSessionDto
import com.brinelio.kettle.core.model.dto.JailEventDto
import com.brinelio.kettle.core.model.dto.LocationEventDto
import com.brinelio.kettle.core.model.dto.LogEventDto
import com.brinelio.kettle.core.model.dto.MotionEventDto
import com.brinelio.kettle.core.model.dto.SessionDto
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer

/**
 * Uploads the stored events to their endpoints, at most upload.maxEvents of a kind per run, and
 * removes what the server took. Like the SDK's other senders, which keep only what FAILed (a 5xx
 * or no answer), a batch the server refuses for good (ERROR, a 4xx) is dropped too; a FAIL keeps
 * the rows and WorkManager retries.
 *
 * With input uploadType "FAILED" (WorkScheduler.scheduleFailedUploadRetry) it sends again what did
 * not go out on its own instead: the custom and metric events in FailedCustomEventDao and the live
 * beacons and locations LiveEventSender stored with provider "FAILED".
 */
class DataUploadWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // Initialised first, since WorkManager may start this worker in a process where the SDK
        // was never set up.
        KettleSdk.init(applicationContext)
        KettleLogger.logVerbose(TAG, "Running $this")
        return try {
            // Any exception from the database, encoding or network calls ends up in the catch
            // below as a retry. Kinds already handled before the throw keep their deletions.
            val db = DatabaseManager.get().database
            // Every kind is tried, whatever the one before gave.
            val sent = if (inputData.getString("uploadType") == FAILED) {
                listOf(uploadFailedEvents(db), uploadLiveFailed(db))
            } else {
                listOf(uploadLocations(db), uploadActivities(db), uploadJailEvents(db), uploadBeacons(db), uploadLogs(db))
            }
            if (sent.all { it }) Result.success() else Result.retry()
        } catch (e: Exception) {
            KettleLogger.logDebug(TAG, "Upload failed: ${e.message}")
            Result.retry()
        }
    }

    /**
     * Read again on every use, so each upload sees the current configuration. A value of 0 makes
     * every upload send nothing and report true. A negative value makes take throw, which doWork
     * turns into a retry.
     */
    private val maxEvents get() = ConfigManager.get().configuration.upload.maxEvents

    /**
     * Wraps the items in one SessionDto and encodes it with the SessionDto serializer built around
     * the item serializer, so the items become a nested list in the JSON body.
     */
    private fun <T> sessions(serializer: KSerializer<T>, items: List<T>) =
        JsonHelper.encode(SessionDto.serializer(serializer), SessionDto(items.toMutableList()))

    /**
     * Sends the body and runs remove unless the send FAILed; false asks for a retry.
     */
    private fun send(
        endpoint: Endpoint,
        body: String,
        specific: String? = null,
        method: HttpMethod = HttpMethod.POST,
        remove: () -> Unit,
    ): Boolean {
        // When getUrl gives no URL, nothing is sent and nothing is removed, and returning true
        // keeps the run from retrying because of this kind.
        val url = endpoint.getUrl(specific) ?: return true
        val status = NetworkRequests.sendPost(url, body, method = method).responseStatus
        // Returning before remove keeps the rows stored, so the retried run sends them again.
        if (status == Outcome.FAIL) return false
        if (status == Outcome.ERROR) KettleLogger.logWarning(TAG, "Dropping events refused by $url")
        remove()
        return true
    }

    private fun uploadLocations(db: KettleDatabase): Boolean {
        // Rows whose provider is FAILED are left to uploadLiveFailed, so a regular run does not
        // send them.
        val events = db.locationEventDao().getAll().filter { it.provider != FAILED }.take(maxEvents)
        if (events.isEmpty()) return true
        val body = sessions(LocationEventDto.serializer(), LocationEventDto.from(events))
        return send(Endpoint.LOCATION_EVENT, body, ConfigManager.get().configuration.location.url) {
            db.locationEventDao().delete(events)
        }
    }

    /**
     * Each finished activity goes as a motion event, and the locations it was measured on as its
     * session; the locations up to the last activity's end are removed with them.
     */
    private fun uploadActivities(db: KettleDatabase): Boolean {
        val activities = db.rawActivityEventDao().getUpTo(System.currentTimeMillis()).take(maxEvents)
        if (activities.isEmpty()) return true
        val config = ConfigManager.get().configuration.activityTransition
        // The locations are loaded once for all activities, bounded by the latest end time, and
        // each activity then filters its own window from this list.
        val locations = db.activityLocationDao().getUpTo(activities.maxOf { it.endTime })
        val motions = mutableListOf<MotionEventDto>()
        val trails = mutableListOf<ActivitySessionDto>()
        for (activity in activities) {
            // Example: with beforeMillis 60000, locationTimeWobbleMillis 5000 and an activity from
            // 100000 to 200000, the window is 40000..205000. A location in two overlapping windows
            // goes into both trails.
            val window = (activity.startTime - config.beforeMillis)..(activity.endTime + config.locationTimeWobbleMillis)
            val (motion, trail) = MotionEventDto.from(activity, locations.filter { it.timestamp in window })
            motions.add(motion)
            trails.add(
                ActivitySessionDto(activity.startTime, activity.type, activity.endTime - activity.startTime,
                    trail.mapNotNull { LocationEventDto.from(it) })
            )
        }
        // Because of &&, the trails are sent only if the motion send did not FAIL. If the motions
        // FAIL, the activities and locations both stay for the retry. If the trails FAIL after the
        // motions went, the activities are already deleted but their locations remain.
        return send(Endpoint.ACTIVITY_EVENT, sessions(MotionEventDto.serializer(), motions)) {
            db.rawActivityEventDao().delete(activities)
        } && send(Endpoint.LOCATION_EVENT, sessions(ActivitySessionDto.serializer(), trails)) {
            db.activityLocationDao().delete(locations)
        }
    }

    private fun uploadJailEvents(db: KettleDatabase): Boolean {
        // Rows that are not JailEvent are skipped here and never deleted by this method.
        val jailEvents = db.jailEventDao().getAll().filterIsInstance<JailEvent>().take(maxEvents)
        if (jailEvents.isEmpty()) return true
        val dtos = jailEvents.map {
            // One query per jail event fetches the activities recorded between its start and end
            // timestamps.
            val activities = db.activityEventDao().getBetween(it.startTimestamp, it.endTimestamp)
            JailEventDto.from(it, activities.filterIsInstance<ActivityEvent>())
        }
        return send(Endpoint.ACTIVITY_EVENT, sessions(JailEventDto.serializer(), dtos)) {
            jailEvents.forEach { db.jailEventDao().delete(it) }
        }
    }

    /**
     * The sightings of one beacon (uuid, major, minor and MAC) make one session.
     */
    private fun uploadBeacons(db: KettleDatabase): Boolean {
        // Sorting by timestamp makes take keep the oldest maxEvents sightings. It also means the
        // first and last of each group below are that group's earliest and latest sightings.
        val events = db.beaconEventStore().getByProvider("DATABASE").filterIsInstance<BeaconEvent>()
            .sortedBy { it.timestamp }.take(maxEvents)
        if (events.isEmpty()) return true
        // groupBy compares the key lists by value and keeps groups in order of first appearance.
        // Example: sightings at 1000 and 4000 give duration 3000, and a single sighting gives 0.
        val sessions = events.groupBy { listOf(it.uuid, it.major, it.minor, it.macAddress) }.values.map { group ->
            BeaconSessionDto.startWith(group.first()).apply {
                this.events.addAll(BeaconEventDto.from(group))
                duration = group.last().timestamp - group.first().timestamp
            }
        }
        return send(Endpoint.BEACON_EVENT, sessions(BeaconSessionDto.serializer(), sessions),
            ConfigManager.get().configuration.beacon.url) {
            db.beaconEventStore().delete(events)
        }
    }

    private fun uploadLogs(db: KettleDatabase): Boolean {
        // The reports are capped at maxEvents like the other kinds, but all of them go in one
        // LogEventDto instead of a SessionDto.
        val reports = db.errorReportDao().getAll().filterIsInstance<ErrorReport>().take(maxEvents)
        if (reports.isEmpty()) return true
        val body = JsonHelper.encode(LogEventDto.serializer(), LogEventDto(LogEvent.fromSdkExceptions(reports)))
        return send(Endpoint.LOG_EVENT, body) { db.errorReportDao().delete(reports) }
    }

    /**
     * eventType 1 is a metric event (KettleSdk.sendMetricEvent), 0 a custom one (sendEvent); each
     * goes again to its endpoint with its stored method.
     */
    private fun uploadFailedEvents(db: KettleDatabase): Boolean {
        val dao = db.failedCustomEventDao()
        val config = ConfigManager.get().configuration
        var sent = true
        for (event in dao.getAll().filterIsInstance<FailedCustomEventUpload>()) {
            // A row with no body is deleted and skipped. The run block deletes the row and yields
            // null, so the second elvis reaches continue.
            val body = event.jsonString ?: run { dao.delete(event); null } ?: continue
            // A stored method name that matches no HttpMethod falls back to POST.
            val method = HttpMethod.values().firstOrNull { it.methodName == event.httpMethod } ?: HttpMethod.POST
            // send is evaluated before && sent, so one failed event does not stop later events
            // from being tried. sent ends false if any single one FAILed.
            sent = if (event.eventType == 1) {
                send(Endpoint.METRIC_EVENT, body, config.appMetric.url, method) { dao.delete(event) }
            } else {
                send(Endpoint.CUSTOM_EVENT, body, config.customEvent.url, method) { dao.delete(event) }
            } && sent
        }
        return sent
    }

    private fun uploadLiveFailed(db: KettleDatabase): Boolean {
        // These rows are not capped by maxEvents. Every FAILED beacon goes in one request and
        // every FAILED location in another.
        val beacons = db.beaconEventStore().getByProvider(FAILED).filterIsInstance<BeaconEvent>()
        val locations = db.locationEventDao().findByProvider(FAILED)
        // isEmpty short-circuits, so an empty kind makes no request. Both results are computed
        // before the final &&, so a beacon failure still lets the locations be tried.
        val beaconsSent = beacons.isEmpty() || send(
            Endpoint.BEACON_EVENT_LIVE_FAILED,
            JsonHelper.encode(ListSerializer(BeaconLiveDto.serializer()), beacons.map { BeaconLiveDto.from(it, false) })
        ) { db.beaconEventStore().delete(beacons) }
        val locationsSent = locations.isEmpty() || send(
            Endpoint.LOCATION_EVENT_LIVE_FAILED,
            JsonHelper.encode(ListSerializer(LocationEventDto.serializer()), LocationEventDto.from(locations))
        ) { db.locationEventDao().delete(locations) }
        return beaconsSent && locationsSent
    }

    companion object {
        private const val TAG = "DUW"
        /**
         * The same string marks a FAILED run in the input data and the provider of the stored rows
         * that run sends.
         */
        private const val FAILED = "FAILED"
    }
}
