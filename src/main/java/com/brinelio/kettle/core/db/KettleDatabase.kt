/*
 * Declares the SDK's Room database of eleven entity tables at schema version 5, with one DAO per
 * table. clearAllTables loops over TABLES instead of using Room's default: it deletes all rows in
 * one transaction, then checkpoints the write-ahead log and vacuums to shrink the file.
 */
package com.brinelio.kettle.core.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.kettle.core.ActivityEvent
import app.kettle.core.LocationEventDao
import app.kettle.core.ActivityEventDao
import app.kettle.core.ActivityLocation
import app.kettle.core.ActivityLocationDao
import app.kettle.core.BeaconEvent
import app.kettle.core.BeaconEventStore
import app.kettle.core.ETLBeaconEvent
import app.kettle.core.ErrorReport
import app.kettle.core.EtlActivity
import app.kettle.core.EtlBeaconEventDao
import app.kettle.core.EtlLocation
import app.kettle.core.FailedCustomEventDao
import app.kettle.core.FailedCustomEventUpload
import app.kettle.core.EtlLocationDao
import app.kettle.core.JailEvent
import app.kettle.core.JailEventDao
import app.kettle.core.EtlActivityDao
import app.kettle.core.LocationEvent
import app.kettle.core.ErrorReportDao
import app.kettle.core.RawActivityEvent
import app.kettle.core.RawActivityEventDao

/**
 * The SDK's Room database. Room finds the given KettleDatabase_Impl by its name, so no annotation
 * processor runs. Each getter's element type is noted, as the DAO types' names don't tell it.
 */
@Database(
    entities = [BeaconEvent::class, LocationEvent::class, ActivityEvent::class, ErrorReport::class,
        FailedCustomEventUpload::class, JailEvent::class, RawActivityEvent::class, ActivityLocation::class,
        EtlLocation::class, EtlActivity::class, ETLBeaconEvent::class],
    version = 5,
    exportSchema = false
)
abstract class KettleDatabase : RoomDatabase() {
    /** BeaconEvent rows. */
    abstract fun beaconEventStore(): BeaconEventStore

    /** LocationEvent rows. */
    abstract fun locationEventDao(): LocationEventDao

    /** ActivityEvent rows. */
    abstract fun activityEventDao(): ActivityEventDao

    /** ErrorReport rows (table SDKException). */
    abstract fun errorReportDao(): ErrorReportDao

    abstract fun failedCustomEventDao(): FailedCustomEventDao

    abstract fun jailEventDao(): JailEventDao

    abstract fun activityLocationDao(): ActivityLocationDao

    abstract fun rawActivityEventDao(): RawActivityEventDao

    /** EtlActivity rows. */
    abstract fun etlActivityDao(): EtlActivityDao

    /** EtlLocation rows. */
    abstract fun etlLocationDao(): EtlLocationDao

    /** ETLBeaconEvent rows. */
    abstract fun etlBeaconEventDao(): EtlBeaconEventDao

    override fun clearAllTables() {
        // Throws on the main thread, since the deletes and VACUUM block on disk.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            // TABLES must name every entity's table; a table missing from it keeps its rows.
            for (table in TABLES) db.execSQL("DELETE FROM `$table`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            // A FULL checkpoint copies the log back into the main file; the returned cursor is
            // closed at once.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            // SQLite forbids VACUUM inside a transaction, so it is skipped while a caller's outer
            // transaction is still open.
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    private companion object {
        val TABLES = arrayOf("BeaconEvent", "LocationEvent", "ActivityEvent", "SDKException", "FailedCustomEventUpload",
            "JailEvent", "RawActivityEvent", "ActivityLocation", "ETLLocation", "ETLActivity", "ETLBeaconEvent")
    }
}
