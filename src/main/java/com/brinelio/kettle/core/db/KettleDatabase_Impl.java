/*
 * Opens a Room-backed SQLite file with eleven data tables at schema version 5 and hands out one
 * data-access object per DAO interface. createOpenHelper() wires a RoomOpenHelper delegate that
 * creates the tables on a new file, drops them on a destructive migration, compares each table on
 * disk with an expected column map, and on open stores the handle and starts change tracking. The
 * eleven getters share this instance's monitor and their volatile fields, and each builds its
 * implementation on first use, passing this database to it. The table set and the DAO set are each
 * listed in several places, so adding one means editing every list.
 */
package com.brinelio.kettle.core.db;

import app.kettle.core.LocationEventDao;
import app.kettle.core.ActivityEventDao;
import app.kettle.core.ActivityEventDaoImpl;
import app.kettle.core.ActivityLocationDao;
import app.kettle.core.ActivityLocationDaoImpl;
import app.kettle.core.ErrorReportDaoImpl;
import app.kettle.core.BeaconEventDaoImpl;
import app.kettle.core.BeaconEventStore;
import app.kettle.core.EtlBeaconEventDao;
import app.kettle.core.EtlActivityDaoImpl;
import app.kettle.core.EtlLocationDaoImpl;
import app.kettle.core.FailedCustomEventDao;
import app.kettle.core.FailedCustomEventDaoImpl;
import app.kettle.core.EtlLocationDao;
import app.kettle.core.JailEventDao;
import app.kettle.core.JailEventDaoImpl;
import app.kettle.core.EtlActivityDao;
import app.kettle.core.ErrorReportDao;
import app.kettle.core.LocationEventDaoImpl;
import app.kettle.core.RawActivityEventDao;
import app.kettle.core.RawActivityEventDaoImpl;
import app.kettle.core.EtlBeaconEventDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One lazily built instance per DAO type, plus the schema that the tables on disk are compared
 * against. Table names appear in createInvalidationTracker(), createAllTables(), dropAllTables() and onValidateSchema(db); a table added to one of these
 * must be added to all four.
 */
public final class KettleDatabase_Impl extends KettleDatabase {
  /**
   * Null until beaconEventStore() first runs, then holds a BeaconEventDaoImpl. volatile is what
   * lets the unlocked first read in the getter see a fully constructed object rather than a
   * half-initialised one.
   */
  private volatile BeaconEventStore _beaconEventStore;

  /**
   * Set by locationEventDao() on its first call and never cleared; it stays null if that getter is
   * never used.
   */
  private volatile LocationEventDao _locationEventDao;

  /**
   * Set by activityEventDao(); the getter below shows the locking that all eleven fields rely on.
   */
  private volatile ActivityEventDao _activityEventDao;

  /**
   * Filled by errorReportDao() with an ErrorReportDaoImpl.
   */
  private volatile ErrorReportDao _errorReportDao;

  /**
   * Filled by failedCustomEventDao() with a FailedCustomEventDaoImpl.
   */
  private volatile FailedCustomEventDao _failedCustomEventDao;

  /**
   * Filled by jailEventDao() with a JailEventDaoImpl.
   */
  private volatile JailEventDao _jailEventDao;

  /**
   * Filled by activityLocationDao() with an ActivityLocationDaoImpl.
   */
  private volatile ActivityLocationDao _activityLocationDao;

  /**
   * Filled by rawActivityEventDao() with a RawActivityEventDaoImpl.
   */
  private volatile RawActivityEventDao _rawActivityEventDao;

  /**
   * Filled by etlActivityDao() with an EtlActivityDaoImpl.
   */
  private volatile EtlActivityDao _etlActivityDao;

  /**
   * Filled by etlLocationDao() with an EtlLocationDaoImpl.
   */
  private volatile EtlLocationDao _etlLocationDao;

  /**
   * Filled by etlBeaconEventDao() with an EtlBeaconEventDaoImpl.
   */
  private volatile EtlBeaconEventDao _etlBeaconEventDao;

  // Each DAO is created lazily once, with double-checked locking.
  @Override
  public ActivityEventDao activityEventDao() {
    // Fast path: once the field is non-null, callers return it without touching the lock.
    if (_activityEventDao != null) {
      return _activityEventDao;
    } else {
      // Threads that all read null meet here. The lock is this instance, which every getter uses,
      // so a first call to one getter briefly holds up first calls to the others.
      synchronized(this) {
        // The second check under the lock makes a thread that waited return the object the first
        // thread built, so the class never holds two ActivityEventDaoImpl instances.
        if(_activityEventDao == null) {
          // The implementation is handed this database instance, so it works against the same open
          // helper and invalidation tracker.
          _activityEventDao = new ActivityEventDaoImpl(this);
        }
        // The return sits inside the block, so the value read is the one this thread either saw or
        // just wrote while holding the lock.
        return _activityEventDao;
      }
    }
  }

  /**
   * Same two-step check as activityEventDao(); every call after the first returns the identical
   * ActivityLocationDaoImpl.
   */
  @Override
  public ActivityLocationDao activityLocationDao() {
    if (_activityLocationDao != null) {
      return _activityLocationDao;
    } else {
      synchronized(this) {
        if(_activityLocationDao == null) {
          _activityLocationDao = new ActivityLocationDaoImpl(this);
        }
        return _activityLocationDao;
      }
    }
  }

  /**
   * The declared type is BeaconEventStore while the object built is BeaconEventDaoImpl;
   * getRequiredTypeConverters() files that implementation's converters under
   * BeaconEventStore.class to match.
   */
  @Override
  public BeaconEventStore beaconEventStore() {
    if (_beaconEventStore != null) {
      return _beaconEventStore;
    } else {
      synchronized(this) {
        if(_beaconEventStore == null) {
          _beaconEventStore = new BeaconEventDaoImpl(this);
        }
        return _beaconEventStore;
      }
    }
  }

  /**
   * Builds EtlActivityDaoImpl at most once, under the same lock as the other getters.
   */
  @Override
  public EtlActivityDao etlActivityDao() {
    if (_etlActivityDao != null) {
      return _etlActivityDao;
    } else {
      synchronized(this) {
        if(_etlActivityDao == null) {
          _etlActivityDao = new EtlActivityDaoImpl(this);
        }
        return _etlActivityDao;
      }
    }
  }

  /**
   * Builds EtlBeaconEventDaoImpl at most once; later calls take only the volatile read.
   */
  @Override
  public EtlBeaconEventDao etlBeaconEventDao() {
    if (_etlBeaconEventDao != null) {
      return _etlBeaconEventDao;
    } else {
      synchronized(this) {
        if(_etlBeaconEventDao == null) {
          _etlBeaconEventDao = new EtlBeaconEventDaoImpl(this);
        }
        return _etlBeaconEventDao;
      }
    }
  }

  /**
   * Builds EtlLocationDaoImpl at most once; later calls take only the volatile read.
   */
  @Override
  public EtlLocationDao etlLocationDao() {
    if (_etlLocationDao != null) {
      return _etlLocationDao;
    } else {
      synchronized(this) {
        if(_etlLocationDao == null) {
          _etlLocationDao = new EtlLocationDaoImpl(this);
        }
        return _etlLocationDao;
      }
    }
  }

  /**
   * Builds FailedCustomEventDaoImpl on first use and returns that same object afterwards.
   */
  @Override
  public FailedCustomEventDao failedCustomEventDao() {
    if (_failedCustomEventDao != null) {
      return _failedCustomEventDao;
    } else {
      synchronized(this) {
        if(_failedCustomEventDao == null) {
          _failedCustomEventDao = new FailedCustomEventDaoImpl(this);
        }
        return _failedCustomEventDao;
      }
    }
  }

  /**
   * Builds JailEventDaoImpl on first use and returns that same object afterwards.
   */
  @Override
  public JailEventDao jailEventDao() {
    if (_jailEventDao != null) {
      return _jailEventDao;
    } else {
      synchronized(this) {
        if(_jailEventDao == null) {
          _jailEventDao = new JailEventDaoImpl(this);
        }
        return _jailEventDao;
      }
    }
  }

  /**
   * Builds LocationEventDaoImpl on first use and returns that same object afterwards.
   */
  @Override
  public LocationEventDao locationEventDao() {
    if (_locationEventDao != null) {
      return _locationEventDao;
    } else {
      synchronized(this) {
        if(_locationEventDao == null) {
          _locationEventDao = new LocationEventDaoImpl(this);
        }
        return _locationEventDao;
      }
    }
  }

  /**
   * Builds RawActivityEventDaoImpl on first use and returns that same object afterwards.
   */
  @Override
  public RawActivityEventDao rawActivityEventDao() {
    if (_rawActivityEventDao != null) {
      return _rawActivityEventDao;
    } else {
      synchronized(this) {
        if(_rawActivityEventDao == null) {
          _rawActivityEventDao = new RawActivityEventDaoImpl(this);
        }
        return _rawActivityEventDao;
      }
    }
  }

  /**
   * Builds ErrorReportDaoImpl on first use; this getter is declared last but its field is declared
   * fourth, and the order has no effect.
   */
  @Override
  public ErrorReportDao errorReportDao() {
    if (_errorReportDao != null) {
      return _errorReportDao;
    } else {
      synchronized(this) {
        if(_errorReportDao == null) {
          _errorReportDao = new ErrorReportDaoImpl(this);
        }
        return _errorReportDao;
      }
    }
  }

  // Tracks changes on all tables of this database.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table here has a shadow content table. Every name given to the tracker is
    // therefore watched as a plain table.
    final HashMap shadowTablesMap = new HashMap(0);
    // Empty because the schema declares no views, so no view name maps to an underlying table for
    // invalidation.
    final HashMap viewTables = new HashMap(0);
    // These eleven names must match, one for one, the tables created in createAllTables(), dropped in dropAllTables() and
    // checked in onValidateSchema(). room_master_table is not listed.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "BeaconEvent","LocationEvent","ActivityEvent","SDKException","FailedCustomEventUpload","JailEvent","RawActivityEvent","ActivityLocation","ETLLocation","ETLActivity","ETLBeaconEvent");
  }

  // Builds the open helper that creates, drops and validates the schema (version 5).
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The first string after the anonymous class is the same literal that createAllTables() writes into
    // room_master_table. Change both together so they never differ.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Creates all tables.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // IF NOT EXISTS turns each statement into a no-op for a table that already exists, so
        // running createAllTables() over a partly built file does not fail. Column types and NOT NULL flags here
        // must agree with the checks in onValidateSchema().
        db.execSQL("CREATE TABLE IF NOT EXISTS `BeaconEvent` (`uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `calibratedPower` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `provider` TEXT NOT NULL, `telemetry` TEXT, `loc_latitude` REAL, `loc_longitude` REAL, `loc_hacc` REAL, `loc_vacc` REAL, `loc_timestamp` INTEGER, `loc_permission` INTEGER, `loc_provider` TEXT, `loc_speed` REAL, `loc_id` INTEGER)");
        // LocationEvent allows NULL only in vacc. Every other column, speed included, is NOT NULL,
        // and onValidateSchema() mirrors this with false only on vacc.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LocationEvent` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `vacc` REAL, `timestamp` INTEGER NOT NULL, `permission` INTEGER NOT NULL, `provider` TEXT NOT NULL, `speed` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // start and end coordinates are NOT NULL, while all fourteen locStart and locEnd columns
        // are nullable, so a row can be stored with those detail columns empty but never without
        // its core coordinates.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityEvent` (`type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startLatitude` REAL NOT NULL, `startLongitude` REAL NOT NULL, `endLatitude` REAL NOT NULL, `endLongitude` REAL NOT NULL, `distance` INTEGER NOT NULL, `airDistance` INTEGER NOT NULL, `maxDistance` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `locationEventCount` INTEGER NOT NULL, `locStartLatitude` REAL, `locStartLongitude` REAL, `locStartHacc` REAL, `locStartVacc` REAL, `locStartTimestamp` INTEGER, `locStartPermission` INTEGER, `locStartProvider` TEXT, `locEndLatitude` REAL, `locEndLongitude` REAL, `locEndHacc` REAL, `locEndVacc` REAL, `locEndTimestamp` INTEGER, `locEndPermission` INTEGER, `locEndProvider` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploaded` INTEGER NOT NULL)");
        // The column named from is an SQL keyword, so the backticks around it are required for
        // this statement to parse; the other names are quoted the same way for uniformity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SDKException` (`from` TEXT, `cause` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Only jsonString may be NULL here; httpMethod and eventType must be supplied on every
        // insert or SQLite rejects the row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FailedCustomEventUpload` (`jsonString` TEXT, `httpMethod` TEXT NOT NULL, `eventType` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `JailEvent` (`startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `startLatitude` REAL NOT NULL, `startLongitude` REAL NOT NULL, `endLatitude` REAL NOT NULL, `endLongitude` REAL NOT NULL, `maxDistance` INTEGER NOT NULL, `airDistance` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `locationEventCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // RawActivityEvent and ETLActivity below have identical column lists, but they are
        // separate tables: a change to one definition is not carried to the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RawActivityEvent` (`type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `stepCount` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unlike LocationEvent, this table has no vacc or permission column, and all its columns
        // are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityLocation` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `provider` TEXT NOT NULL, `speed` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Here speed is nullable, whereas in LocationEvent it is NOT NULL; the validation maps
        // reflect that difference.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ETLLocation` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `vacc` REAL, `speed` REAL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ETLActivity` (`type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `stepCount` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The location columns use unprefixed names such as latitude and locationSpeed instead of
        // BeaconEvent's loc_ prefix, and all of them are nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ETLBeaconEvent` (`uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `calibratedPower` INTEGER, `latitude` REAL, `longitude` REAL, `hacc` REAL, `locationTimestamp` INTEGER, `locationPermission` INTEGER, `locationSpeed` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Created after the data tables; dropAllTables() does not remove it, so its single row
        // survives a destructive migration until createAllTables() overwrites it.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps room_master_table at exactly one row.
        // Running createAllTables() again replaces that row instead of adding a second one.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b175488c955e5b8f7bf9f5f96fcbbc61')");
      }

      // Drops all tables and notifies the callbacks.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // IF EXISTS lets the drop run on a file where some tables were never created. The order
        // matches creation order, though with no foreign keys declared the order does not matter.
        db.execSQL("DROP TABLE IF EXISTS `BeaconEvent`");
        db.execSQL("DROP TABLE IF EXISTS `LocationEvent`");
        db.execSQL("DROP TABLE IF EXISTS `ActivityEvent`");
        db.execSQL("DROP TABLE IF EXISTS `SDKException`");
        db.execSQL("DROP TABLE IF EXISTS `FailedCustomEventUpload`");
        db.execSQL("DROP TABLE IF EXISTS `JailEvent`");
        db.execSQL("DROP TABLE IF EXISTS `RawActivityEvent`");
        db.execSQL("DROP TABLE IF EXISTS `ActivityLocation`");
        db.execSQL("DROP TABLE IF EXISTS `ETLLocation`");
        db.execSQL("DROP TABLE IF EXISTS `ETLActivity`");
        db.execSQL("DROP TABLE IF EXISTS `ETLBeaconEvent`");
        // Callbacks run only after every table is gone. When mCallbacks is null, nothing is notified.
        if (KettleDatabase_Impl.this.mCallbacks != null) {
          // The size is read once, so a callback added to mCallbacks during this loop is not called in this
          // pass.
          for (int _i = 0, _size = KettleDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) KettleDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      // Each callback's onCreate(db) runs in list order. When mCallbacks is null, nothing happens.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // onCreate callbacks fire after createAllTables() has built the schema, so a callback can
        // insert seed rows into any of the eleven tables.
        if (KettleDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = KettleDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) KettleDatabase_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      // Runs each time the file is opened, after creation or migration, and before any DAO query
      // can use the handle.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The field is set before internalInitInvalidationTracker(db) and the callbacks run, so anything they reach through this
        // object already sees db.
        KettleDatabase_Impl.this.mDatabase = db;
        // Sets up the change-tracking state on this connection; it needs the table names given in
        // createInvalidationTracker() to already match the tables on disk.
        KettleDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (KettleDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = KettleDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) KettleDatabase_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      // Nothing runs after a migration; any post-migration work has to be placed in a Migration or
      // a callback instead.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Runs before migrations are applied.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes any full-text-search sync triggers before a migration alters tables; with no FTS
        // tables in this schema, there are none to remove.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each table on disk with the expected columns.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The capacity passed to the map equals the column count, 19 here, as a sizing hint only;
        // a wrong number changes nothing but resizing.
        final HashMap<String, TableInfo.Column> _columnsBeaconEvent = new HashMap<String, TableInfo.Column>(19);
        // In every entry the boolean is true exactly where the CREATE statement in createAllTables() says NOT
        // NULL. For example, calibratedPower is nullable there and false here, while uuid is NOT
        // NULL there and true here.
        _columnsBeaconEvent.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("minor", new TableInfo.Column("minor", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("calibratedPower", new TableInfo.Column("calibratedPower", "INTEGER", false, 0, null, 1));
        // The fourth argument is the column's position in the primary key: 1 for id, and 0 for
        // every column outside the key, matching the single PRIMARY KEY column in the CREATE
        // statement.
        _columnsBeaconEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBeaconEvent.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("telemetry", new TableInfo.Column("telemetry", "TEXT", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_latitude", new TableInfo.Column("loc_latitude", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_longitude", new TableInfo.Column("loc_longitude", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_hacc", new TableInfo.Column("loc_hacc", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_vacc", new TableInfo.Column("loc_vacc", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_timestamp", new TableInfo.Column("loc_timestamp", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_permission", new TableInfo.Column("loc_permission", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_provider", new TableInfo.Column("loc_provider", "TEXT", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_speed", new TableInfo.Column("loc_speed", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_id", new TableInfo.Column("loc_id", "INTEGER", false, 0, null, 1));
        // No foreign keys and no indices are expected, so a table on disk that has gained an index
        // or a foreign key fails the comparison.
        final HashSet _foreignKeysBeaconEvent = new HashSet(0);
        final HashSet _indicesBeaconEvent = new HashSet(0);
        final TableInfo _infoBeaconEvent = new TableInfo("BeaconEvent", _columnsBeaconEvent, _foreignKeysBeaconEvent, _indicesBeaconEvent);
        // Reads the actual column list of the table from the opened file; a table that is missing
        // reads back with no columns and so cannot equal the expected info.
        final TableInfo _existingBeaconEvent = TableInfo.read(db, "BeaconEvent");
        // The check stops at the first mismatched table: if BeaconEvent fails, the ten tables
        // after it are not examined in this call.
        if (!_infoBeaconEvent.equals(_existingBeaconEvent)) {
          // A false result makes the open helper refuse the file; this text names the table and
          // its model class and prints both layouts, so a maintainer can diff expected against
          // found.
          return new RoomOpenHelper.ValidationResult(false, "BeaconEvent(com.brinelio.kettle.core.model.BeaconEvent).\n"
                  + " Expected:\n" + _infoBeaconEvent + "\n"
                  + " Found:\n" + _existingBeaconEvent);
        }
        // Nine entries, matching the nine columns of LocationEvent's CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsLocationEvent = new HashMap<String, TableInfo.Column>(9);
        _columnsLocationEvent.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("hacc", new TableInfo.Column("hacc", "REAL", true, 0, null, 1));
        // false because vacc is the one LocationEvent column declared without NOT NULL.
        _columnsLocationEvent.put("vacc", new TableInfo.Column("vacc", "REAL", false, 0, null, 1));
        _columnsLocationEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsLocationEvent.put("permission", new TableInfo.Column("permission", "INTEGER", true, 0, null, 1));
        _columnsLocationEvent.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, 1));
        _columnsLocationEvent.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysLocationEvent = new HashSet(0);
        final HashSet _indicesLocationEvent = new HashSet(0);
        final TableInfo _infoLocationEvent = new TableInfo("LocationEvent", _columnsLocationEvent, _foreignKeysLocationEvent, _indicesLocationEvent);
        final TableInfo _existingLocationEvent = TableInfo.read(db, "LocationEvent");
        if (!_infoLocationEvent.equals(_existingLocationEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "LocationEvent(com.brinelio.kettle.core.model.LocationEvent).\n"
                  + " Expected:\n" + _infoLocationEvent + "\n"
                  + " Found:\n" + _existingLocationEvent);
        }
        // Twenty-eight columns: twelve core, seven locStart, seven locEnd, then id and uploaded.
        final HashMap<String, TableInfo.Column> _columnsActivityEvent = new HashMap<String, TableInfo.Column>(28);
        _columnsActivityEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("startLatitude", new TableInfo.Column("startLatitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("startLongitude", new TableInfo.Column("startLongitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("endLatitude", new TableInfo.Column("endLatitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("endLongitude", new TableInfo.Column("endLongitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("airDistance", new TableInfo.Column("airDistance", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("maxDistance", new TableInfo.Column("maxDistance", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("locationEventCount", new TableInfo.Column("locationEventCount", "INTEGER", true, 0, null, 1));
        // From here to locEndProvider every entry is false, matching the nullable locStart and
        // locEnd columns.
        _columnsActivityEvent.put("locStartLatitude", new TableInfo.Column("locStartLatitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartLongitude", new TableInfo.Column("locStartLongitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartHacc", new TableInfo.Column("locStartHacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartVacc", new TableInfo.Column("locStartVacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartTimestamp", new TableInfo.Column("locStartTimestamp", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locStartPermission", new TableInfo.Column("locStartPermission", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locStartProvider", new TableInfo.Column("locStartProvider", "TEXT", false, 0, null, 1));
        _columnsActivityEvent.put("locEndLatitude", new TableInfo.Column("locEndLatitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndLongitude", new TableInfo.Column("locEndLongitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndHacc", new TableInfo.Column("locEndHacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndVacc", new TableInfo.Column("locEndVacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndTimestamp", new TableInfo.Column("locEndTimestamp", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locEndPermission", new TableInfo.Column("locEndPermission", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locEndProvider", new TableInfo.Column("locEndProvider", "TEXT", false, 0, null, 1));
        // id sits between the loc columns and uploaded, as in the CREATE statement; the map is
        // keyed by name, so entry order does not affect the comparison.
        _columnsActivityEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsActivityEvent.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysActivityEvent = new HashSet(0);
        final HashSet _indicesActivityEvent = new HashSet(0);
        final TableInfo _infoActivityEvent = new TableInfo("ActivityEvent", _columnsActivityEvent, _foreignKeysActivityEvent, _indicesActivityEvent);
        final TableInfo _existingActivityEvent = TableInfo.read(db, "ActivityEvent");
        if (!_infoActivityEvent.equals(_existingActivityEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "ActivityEvent(com.brinelio.kettle.core.model.ActivityEvent).\n"
                  + " Expected:\n" + _infoActivityEvent + "\n"
                  + " Found:\n" + _existingActivityEvent);
        }
        // Five columns, of which only timestamp and id must be non-null.
        final HashMap<String, TableInfo.Column> _columnsSdkException = new HashMap<String, TableInfo.Column>(5);
        // The map key and column name are plain from without backticks, because they are compared
        // with the names the table read returns, not parsed as SQL.
        _columnsSdkException.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, 1));
        _columnsSdkException.put("cause", new TableInfo.Column("cause", "TEXT", false, 0, null, 1));
        _columnsSdkException.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsSdkException.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsSdkException.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSdkException = new HashSet(0);
        final HashSet _indicesSdkException = new HashSet(0);
        final TableInfo _infoSdkException = new TableInfo("SDKException", _columnsSdkException, _foreignKeysSdkException, _indicesSdkException);
        final TableInfo _existingSdkException = TableInfo.read(db, "SDKException");
        if (!_infoSdkException.equals(_existingSdkException)) {
          return new RoomOpenHelper.ValidationResult(false, "SDKException(com.brinelio.kettle.core.model.SDKException).\n"
                  + " Expected:\n" + _infoSdkException + "\n"
                  + " Found:\n" + _existingSdkException);
        }
        // Four columns; jsonString is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsFailedCustomEventUpload = new HashMap<String, TableInfo.Column>(4);
        _columnsFailedCustomEventUpload.put("jsonString", new TableInfo.Column("jsonString", "TEXT", false, 0, null, 1));
        _columnsFailedCustomEventUpload.put("httpMethod", new TableInfo.Column("httpMethod", "TEXT", true, 0, null, 1));
        _columnsFailedCustomEventUpload.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0, null, 1));
        _columnsFailedCustomEventUpload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysFailedCustomEventUpload = new HashSet(0);
        final HashSet _indicesFailedCustomEventUpload = new HashSet(0);
        final TableInfo _infoFailedCustomEventUpload = new TableInfo("FailedCustomEventUpload", _columnsFailedCustomEventUpload, _foreignKeysFailedCustomEventUpload, _indicesFailedCustomEventUpload);
        final TableInfo _existingFailedCustomEventUpload = TableInfo.read(db, "FailedCustomEventUpload");
        if (!_infoFailedCustomEventUpload.equals(_existingFailedCustomEventUpload)) {
          return new RoomOpenHelper.ValidationResult(false, "FailedCustomEventUpload(com.brinelio.kettle.core.model.FailedCustomEventUpload).\n"
                  + " Expected:\n" + _infoFailedCustomEventUpload + "\n"
                  + " Found:\n" + _existingFailedCustomEventUpload);
        }
        // Eleven columns, all NOT NULL; JailEvent has no nullable field.
        final HashMap<String, TableInfo.Column> _columnsJailEvent = new HashMap<String, TableInfo.Column>(11);
        _columnsJailEvent.put("startTimestamp", new TableInfo.Column("startTimestamp", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("endTimestamp", new TableInfo.Column("endTimestamp", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("startLatitude", new TableInfo.Column("startLatitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("startLongitude", new TableInfo.Column("startLongitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("endLatitude", new TableInfo.Column("endLatitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("endLongitude", new TableInfo.Column("endLongitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("maxDistance", new TableInfo.Column("maxDistance", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("airDistance", new TableInfo.Column("airDistance", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("locationEventCount", new TableInfo.Column("locationEventCount", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysJailEvent = new HashSet(0);
        final HashSet _indicesJailEvent = new HashSet(0);
        final TableInfo _infoJailEvent = new TableInfo("JailEvent", _columnsJailEvent, _foreignKeysJailEvent, _indicesJailEvent);
        final TableInfo _existingJailEvent = TableInfo.read(db, "JailEvent");
        if (!_infoJailEvent.equals(_existingJailEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "JailEvent(com.brinelio.kettle.core.model.JailEvent).\n"
                  + " Expected:\n" + _infoJailEvent + "\n"
                  + " Found:\n" + _existingJailEvent);
        }
        // Same six columns and flags as the ETLActivity map further down; a change to one table
        // needs its own edit here.
        final HashMap<String, TableInfo.Column> _columnsRawActivityEvent = new HashMap<String, TableInfo.Column>(6);
        _columnsRawActivityEvent.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("stepCount", new TableInfo.Column("stepCount", "REAL", true, 0, null, 1));
        _columnsRawActivityEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysRawActivityEvent = new HashSet(0);
        final HashSet _indicesRawActivityEvent = new HashSet(0);
        final TableInfo _infoRawActivityEvent = new TableInfo("RawActivityEvent", _columnsRawActivityEvent, _foreignKeysRawActivityEvent, _indicesRawActivityEvent);
        final TableInfo _existingRawActivityEvent = TableInfo.read(db, "RawActivityEvent");
        if (!_infoRawActivityEvent.equals(_existingRawActivityEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "RawActivityEvent(com.brinelio.kettle.core.model.RawActivityEvent).\n"
                  + " Expected:\n" + _infoRawActivityEvent + "\n"
                  + " Found:\n" + _existingRawActivityEvent);
        }
        // Seven columns, all NOT NULL, with no vacc or permission unlike LocationEvent.
        final HashMap<String, TableInfo.Column> _columnsActivityLocation = new HashMap<String, TableInfo.Column>(7);
        _columnsActivityLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("hacc", new TableInfo.Column("hacc", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsActivityLocation.put("provider", new TableInfo.Column("provider", "TEXT", true, 0, null, 1));
        _columnsActivityLocation.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysActivityLocation = new HashSet(0);
        final HashSet _indicesActivityLocation = new HashSet(0);
        final TableInfo _infoActivityLocation = new TableInfo("ActivityLocation", _columnsActivityLocation, _foreignKeysActivityLocation, _indicesActivityLocation);
        final TableInfo _existingActivityLocation = TableInfo.read(db, "ActivityLocation");
        if (!_infoActivityLocation.equals(_existingActivityLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "ActivityLocation(com.brinelio.kettle.core.model.ActivityLocation).\n"
                  + " Expected:\n" + _infoActivityLocation + "\n"
                  + " Found:\n" + _existingActivityLocation);
        }
        // speed is false here but true in the LocationEvent map, following the two CREATE
        // statements.
        final HashMap<String, TableInfo.Column> _columnsETLLocation = new HashMap<String, TableInfo.Column>(7);
        _columnsETLLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsETLLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsETLLocation.put("hacc", new TableInfo.Column("hacc", "REAL", true, 0, null, 1));
        _columnsETLLocation.put("vacc", new TableInfo.Column("vacc", "REAL", false, 0, null, 1));
        // Nullable speed, checked as false; a file where ETLLocation.speed is NOT NULL would fail
        // validation.
        _columnsETLLocation.put("speed", new TableInfo.Column("speed", "REAL", false, 0, null, 1));
        _columnsETLLocation.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsETLLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysETLLocation = new HashSet(0);
        final HashSet _indicesETLLocation = new HashSet(0);
        final TableInfo _infoETLLocation = new TableInfo("ETLLocation", _columnsETLLocation, _foreignKeysETLLocation, _indicesETLLocation);
        final TableInfo _existingETLLocation = TableInfo.read(db, "ETLLocation");
        if (!_infoETLLocation.equals(_existingETLLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "ETLLocation(com.brinelio.kettle.core.model.ETLLocation).\n"
                  + " Expected:\n" + _infoETLLocation + "\n"
                  + " Found:\n" + _existingETLLocation);
        }
        // Identical layout to RawActivityEvent; the two tables are validated separately.
        final HashMap<String, TableInfo.Column> _columnsETLActivity = new HashMap<String, TableInfo.Column>(6);
        _columnsETLActivity.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("stepCount", new TableInfo.Column("stepCount", "REAL", true, 0, null, 1));
        _columnsETLActivity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysETLActivity = new HashSet(0);
        final HashSet _indicesETLActivity = new HashSet(0);
        final TableInfo _infoETLActivity = new TableInfo("ETLActivity", _columnsETLActivity, _foreignKeysETLActivity, _indicesETLActivity);
        final TableInfo _existingETLActivity = TableInfo.read(db, "ETLActivity");
        if (!_infoETLActivity.equals(_existingETLActivity)) {
          return new RoomOpenHelper.ValidationResult(false, "ETLActivity(com.brinelio.kettle.core.model.ETLActivity).\n"
                  + " Expected:\n" + _infoETLActivity + "\n"
                  + " Found:\n" + _existingETLActivity);
        }
        // Fourteen columns; only the six beacon fields plus id are non-null, and every location
        // field is nullable.
        final HashMap<String, TableInfo.Column> _columnsETLBeaconEvent = new HashMap<String, TableInfo.Column>(14);
        _columnsETLBeaconEvent.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
        _columnsETLBeaconEvent.put("major", new TableInfo.Column("major", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("minor", new TableInfo.Column("minor", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
        _columnsETLBeaconEvent.put("rssi", new TableInfo.Column("rssi", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("calibratedPower", new TableInfo.Column("calibratedPower", "INTEGER", false, 0, null, 1));
        _columnsETLBeaconEvent.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("hacc", new TableInfo.Column("hacc", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("locationTimestamp", new TableInfo.Column("locationTimestamp", "INTEGER", false, 0, null, 1));
        _columnsETLBeaconEvent.put("locationPermission", new TableInfo.Column("locationPermission", "INTEGER", false, 0, null, 1));
        _columnsETLBeaconEvent.put("locationSpeed", new TableInfo.Column("locationSpeed", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysETLBeaconEvent = new HashSet(0);
        final HashSet _indicesETLBeaconEvent = new HashSet(0);
        final TableInfo _infoETLBeaconEvent = new TableInfo("ETLBeaconEvent", _columnsETLBeaconEvent, _foreignKeysETLBeaconEvent, _indicesETLBeaconEvent);
        final TableInfo _existingETLBeaconEvent = TableInfo.read(db, "ETLBeaconEvent");
        if (!_infoETLBeaconEvent.equals(_existingETLBeaconEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "ETLBeaconEvent(com.brinelio.kettle.core.model.ETLBeaconEvent).\n"
                  + " Expected:\n" + _infoETLBeaconEvent + "\n"
                  + " Found:\n" + _existingETLBeaconEvent);
        }
        // Reached only when all eleven tables matched; the message is null because there is
        // nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b175488c955e5b8f7bf9f5f96fcbbc61", "eb04e2790c32cdc5ff6be2fb5ca356ea");
    // The RoomOpenHelper is installed as the SQLite callback, so the lifecycle events of the file
    // (create, upgrade, open) reach the delegate defined above. The name comes from the
    // configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
    // The configured factory decides which SQLite implementation actually opens the file; this
    // class only supplies the callback and name.
    return configuration.sqliteOpenHelperFactory.create(_builder);
  }

  /**
   * No automatic migrations are declared; schema changes between versions rely on migrations
   * supplied to the builder or on a destructive fallback.
   */
  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    // Arrays.asList over an empty array returns a fixed-size empty list, so a caller that tries to
    // add to it gets an UnsupportedOperationException.
    return Arrays.asList(new Migration[0]);
  }

  /**
   * Empty because no automatic migration needs a spec class.
   */
  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // A new mutable set is returned on each call, so a caller that changes it does not affect
    // later calls.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares it needs, one
   * entry per getter.
   */
  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap _hashMap = new HashMap();
    // Each key is paired with the same class its getter above instantiates, for example
    // EtlActivityDao with EtlActivityDaoImpl and EtlBeaconEventDao with EtlBeaconEventDaoImpl. When a
    // getter switches implementation, change its entry here too.
    _hashMap.put(BeaconEventStore.class, BeaconEventDaoImpl.getRequiredConverters());
    // Each getRequiredConverters() call is static on the implementation class, so building this
    // map does not create any DAO instance or set any field above.
    _hashMap.put(LocationEventDao.class, LocationEventDaoImpl.getRequiredConverters());
    _hashMap.put(ActivityEventDao.class, ActivityEventDaoImpl.getRequiredConverters());
    _hashMap.put(ErrorReportDao.class, ErrorReportDaoImpl.getRequiredConverters());
    _hashMap.put(FailedCustomEventDao.class, FailedCustomEventDaoImpl.getRequiredConverters());
    _hashMap.put(JailEventDao.class, JailEventDaoImpl.getRequiredConverters());
    _hashMap.put(ActivityLocationDao.class, ActivityLocationDaoImpl.getRequiredConverters());
    _hashMap.put(RawActivityEventDao.class, RawActivityEventDaoImpl.getRequiredConverters());
    _hashMap.put(EtlActivityDao.class, EtlActivityDaoImpl.getRequiredConverters());
    _hashMap.put(EtlLocationDao.class, EtlLocationDaoImpl.getRequiredConverters());
    _hashMap.put(EtlBeaconEventDao.class, EtlBeaconEventDaoImpl.getRequiredConverters());
    // Eleven entries, one for each DAO field and getter; a DAO added to the class without an entry
    // here gets no converter check.
    return _hashMap;
  }
}
