package com.brinelio.kettle.core.db;

import app.kettle.core.ActivityEventDao;
import app.kettle.core.ActivityEventDao2;
import app.kettle.core.ActivityEventDaoImpl;
import app.kettle.core.ActivityLocationDao;
import app.kettle.core.ActivityLocationDaoImpl;
import app.kettle.core.ActivityLocationDao_Impl;
import app.kettle.core.BeaconEventDao;
import app.kettle.core.BeaconEventStore;
import app.kettle.core.EtlActivityDao;
import app.kettle.core.EtlActivityDaoImpl;
import app.kettle.core.EtlLocationDaoImpl;
import app.kettle.core.FailedCustomEventDao;
import app.kettle.core.FailedCustomEventDaoImpl;
import app.kettle.core.JailDatabaseDao;
import app.kettle.core.JailEventDao;
import app.kettle.core.JailEventDaoImpl;
import app.kettle.core.LocationDao;
import app.kettle.core.LocationEventDao;
import app.kettle.core.LocationEventDaoImpl;
import app.kettle.core.RawActivityEventDao;
import app.kettle.core.RawActivityEventDaoImpl;
import app.kettle.core.RawActivityEventDao_Impl;

import S1.f_2;
import S1.o_2;
import S1.u_2;
import S1.w_2;

import W1.g_2;
import W1.h_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One lazily built instance per DAO type, plus the schema that the tables on disk are compared
 * against. Table names appear in g(), a(), b() and the inner g(db); a table added to one of these
 * must be added to all four.
 */
public final class KettleDatabase_Impl extends KettleDatabase {
  /**
   * Every DAO field is volatile. A thread that reads a non-null value in the unlocked check then
   * also sees a fully constructed object. Without volatile, the double-checked lock could hand out
   * a half-built instance.
   */
  private volatile BeaconEventStore _beaconEventStore;

  private volatile ActivityEventDao _activityEventDao;

  private volatile ActivityEventDao2 _activityEventDao2;

  private volatile LocationEventDao _locationEventDao;

  private volatile FailedCustomEventDao _failedCustomEventDao;

  private volatile JailEventDao _jailEventDao;

  private volatile ActivityLocationDao _activityLocationDao;

  private volatile RawActivityEventDao _rawActivityEventDao;

  private volatile LocationDao _locationDao;

  private volatile JailDatabaseDao _jailDatabaseDao;

  private volatile EtlActivityDao _etlActivityDao;

  // Each DAO is created lazily once, with double-checked locking.
  @Override
  public ActivityEventDao2 activityEventDao2() {
    // This check reads the field without the lock. After the first successful call, every caller
    // returns here.
    if (_activityEventDao2 != null) {
      return _activityEventDao2;
    } else {
      // All getters lock on this same object. A first call to one getter can briefly block first
      // calls to the others, but it never blocks the unlocked path.
      synchronized(this) {
        // This is checked again under the lock because another thread may have stored an instance
        // between the first check and taking the lock. Dropping this check would let two instances
        // be built, and the later one would overwrite the earlier.
        if(_activityEventDao2 == null) {
          _activityEventDao2 = new ActivityEventDaoImpl(this);
        }
        // Returning inside the block yields the value seen under the lock, whether this thread
        // created it or another one did.
        return _activityEventDao2;
      }
    }
  }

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

  @Override
  public BeaconEventStore beaconEventStore() {
    if (_beaconEventStore != null) {
      return _beaconEventStore;
    } else {
      synchronized(this) {
        if(_beaconEventStore == null) {
          _beaconEventStore = new BeaconEventDao(this);
        }
        return _beaconEventStore;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new EtlActivityDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public EtlActivityDao etlActivityDao() {
    if (_etlActivityDao != null) {
      return _etlActivityDao;
    } else {
      synchronized(this) {
        if(_etlActivityDao == null) {
          _etlActivityDao = new RawActivityEventDao_Impl(this);
        }
        return _etlActivityDao;
      }
    }
  }

  @Override
  public JailDatabaseDao jailDatabaseDao() {
    if (_jailDatabaseDao != null) {
      return _jailDatabaseDao;
    } else {
      synchronized(this) {
        if(_jailDatabaseDao == null) {
          _jailDatabaseDao = new EtlLocationDaoImpl(this);
        }
        return _jailDatabaseDao;
      }
    }
  }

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

  @Override
  public ActivityEventDao activityEventDao() {
    if (_activityEventDao != null) {
      return _activityEventDao;
    } else {
      synchronized(this) {
        if(_activityEventDao == null) {
          _activityEventDao = new LocationEventDaoImpl(this);
        }
        return _activityEventDao;
      }
    }
  }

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

  @Override
  public LocationEventDao locationEventDao() {
    if (_locationEventDao != null) {
      return _locationEventDao;
    } else {
      synchronized(this) {
        if(_locationEventDao == null) {
          _locationEventDao = new ActivityLocationDao_Impl(this);
        }
        return _locationEventDao;
      }
    }
  }

  // Tracks changes on all tables of this database.
  @Override
  protected o_2 g() {
    // Both maps are passed empty, so none of the eleven tables has an entry in either.
    final HashMap shadowTablesMap = new HashMap(0);
    final HashMap viewTables = new HashMap(0);
    // These eleven names must match, one for one, the tables created in a(), dropped in b() and
    // checked in the inner g(). room_master_table is not listed.
    return new o_2(this, shadowTablesMap, viewTables, "BeaconEvent","LocationEvent","ActivityEvent","SDKException","FailedCustomEventUpload","JailEvent","RawActivityEvent","ActivityLocation","ETLLocation","ETLActivity","ETLBeaconEvent");
  }

  // Builds the open helper that creates, drops and validates the schema (version 5).
  @Override
  protected h_2 h(final f_2 configuration) {
    // The first string after the anonymous class is the same literal that a() writes into
    // room_master_table. Change both together so they never differ.
    final w_2 _openHelper = new w_2(configuration, new w_2.b_2(5) {
      // Creates all tables.
      @Override
      public void a(final g_2 db) {
        // IF NOT EXISTS turns each statement into a no-op for a table that already exists, so
        // running a() over a partly built file does not fail. Column types and NOT NULL flags here
        // must agree with the checks in the inner g().
        db.x("CREATE TABLE IF NOT EXISTS `BeaconEvent` (`uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `calibratedPower` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `provider` TEXT NOT NULL, `telemetry` TEXT, `loc_latitude` REAL, `loc_longitude` REAL, `loc_hacc` REAL, `loc_vacc` REAL, `loc_timestamp` INTEGER, `loc_permission` INTEGER, `loc_provider` TEXT, `loc_speed` REAL, `loc_id` INTEGER)");
        // AUTOINCREMENT makes SQLite hand out ids that only grow, and an id freed by a deleted row
        // is never reused. The cost is a bookkeeping row per table in sqlite_sequence.
        db.x("CREATE TABLE IF NOT EXISTS `LocationEvent` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `vacc` REAL, `timestamp` INTEGER NOT NULL, `permission` INTEGER NOT NULL, `provider` TEXT NOT NULL, `speed` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Every ActivityEvent row must have start and end coordinates, but the locStart and locEnd
        // groups may be entirely null. uploaded is NOT NULL with no DEFAULT, so any insert that
        // omits it fails.
        db.x("CREATE TABLE IF NOT EXISTS `ActivityEvent` (`type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `startLatitude` REAL NOT NULL, `startLongitude` REAL NOT NULL, `endLatitude` REAL NOT NULL, `endLongitude` REAL NOT NULL, `distance` INTEGER NOT NULL, `airDistance` INTEGER NOT NULL, `maxDistance` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `locationEventCount` INTEGER NOT NULL, `locStartLatitude` REAL, `locStartLongitude` REAL, `locStartHacc` REAL, `locStartVacc` REAL, `locStartTimestamp` INTEGER, `locStartPermission` INTEGER, `locStartProvider` TEXT, `locEndLatitude` REAL, `locEndLongitude` REAL, `locEndHacc` REAL, `locEndVacc` REAL, `locEndTimestamp` INTEGER, `locEndPermission` INTEGER, `locEndProvider` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uploaded` INTEGER NOT NULL)");
        // `from` needs its backquotes because FROM is an SQL keyword. Every identifier in these
        // statements is quoted the same way.
        db.x("CREATE TABLE IF NOT EXISTS `SDKException` (`from` TEXT, `cause` TEXT, `message` TEXT, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // jsonString may be null, but httpMethod and eventType may not.
        db.x("CREATE TABLE IF NOT EXISTS `FailedCustomEventUpload` (`jsonString` TEXT, `httpMethod` TEXT NOT NULL, `eventType` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `JailEvent` (`startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, `startLatitude` REAL NOT NULL, `startLongitude` REAL NOT NULL, `endLatitude` REAL NOT NULL, `endLongitude` REAL NOT NULL, `maxDistance` INTEGER NOT NULL, `airDistance` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `locationEventCount` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // RawActivityEvent and ETLActivity have identical columns. stepCount is REAL, so
        // fractional values are stored as they are.
        db.x("CREATE TABLE IF NOT EXISTS `RawActivityEvent` (`type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `stepCount` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `ActivityLocation` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `provider` TEXT NOT NULL, `speed` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `ETLLocation` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `hacc` REAL NOT NULL, `vacc` REAL, `speed` REAL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `ETLActivity` (`type` INTEGER NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `stepCount` REAL NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.x("CREATE TABLE IF NOT EXISTS `ETLBeaconEvent` (`uuid` TEXT NOT NULL, `major` INTEGER NOT NULL, `minor` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `rssi` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `calibratedPower` INTEGER, `latitude` REAL, `longitude` REAL, `hacc` REAL, `locationTimestamp` INTEGER, `locationPermission` INTEGER, `locationSpeed` REAL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // Unlike the other tables, room_master_table is created without backquotes, and its
        // identity_hash column has no NOT NULL.
        db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps room_master_table at exactly one row.
        // Running a() again replaces that row instead of adding a second one.
        db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b175488c955e5b8f7bf9f5f96fcbbc61')");
      }

      // Drops all tables and notifies the callbacks.
      @Override
      public void b(final g_2 db) {
        // IF EXISTS keeps a missing table from aborting the sequence. No table here declares a
        // foreign key, so the drop order carries no dependency. room_master_table is not dropped.
        db.x("DROP TABLE IF EXISTS `BeaconEvent`");
        db.x("DROP TABLE IF EXISTS `LocationEvent`");
        db.x("DROP TABLE IF EXISTS `ActivityEvent`");
        db.x("DROP TABLE IF EXISTS `SDKException`");
        db.x("DROP TABLE IF EXISTS `FailedCustomEventUpload`");
        db.x("DROP TABLE IF EXISTS `JailEvent`");
        db.x("DROP TABLE IF EXISTS `RawActivityEvent`");
        db.x("DROP TABLE IF EXISTS `ActivityLocation`");
        db.x("DROP TABLE IF EXISTS `ETLLocation`");
        db.x("DROP TABLE IF EXISTS `ETLActivity`");
        db.x("DROP TABLE IF EXISTS `ETLBeaconEvent`");
        // Callbacks run only after every table is gone. When h is null, nothing is notified.
        if (KettleDatabase_Impl.this.h != null) {
          // The size is read once, so a callback added to h during this loop is not called in this
          // pass.
          for (int _i = 0, _size = KettleDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((u_2.b_2) KettleDatabase_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      // Each callback's a(db) runs in list order. When h is null, nothing happens.
      @Override
      public void c(final g_2 db) {
        if (KettleDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = KettleDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((u_2.b_2) KettleDatabase_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(final g_2 db) {
        // The field is set before u(db) and the callbacks run, so anything they reach through this
        // object already sees db.
        KettleDatabase_Impl.this.a = db;
        KettleDatabase_Impl.this.u(db);
        if (KettleDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = KettleDatabase_Impl.this.h.size(); _i < _size; _i++) {
            ((u_2.b_2) KettleDatabase_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        U1.b_2.a(db);
      }

      // Compares each table on disk with the expected columns.
      @Override
      public w_2.c_2 g(final g_2 db) {
        // Each map's initial capacity equals its table's column count. BeaconEvent has 19.
        // ActivityEvent has 28: 12 required fields, 7 locStart columns, 7 locEnd columns, id and
        // uploaded.
        final HashMap<String, U1.d_2.a_2> _columnsBeaconEvent = new HashMap<String, U1.d_2.a_2>(19);
        // In every entry the boolean is true exactly where the CREATE statement in a() says NOT
        // NULL. For example, calibratedPower is nullable there and false here, while uuid is NOT
        // NULL there and true here.
        _columnsBeaconEvent.put("uuid", new U1.d_2.a_2("uuid", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("major", new U1.d_2.a_2("major", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("minor", new U1.d_2.a_2("minor", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("macAddress", new U1.d_2.a_2("macAddress", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("rssi", new U1.d_2.a_2("rssi", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsBeaconEvent.put("calibratedPower", new U1.d_2.a_2("calibratedPower", "INTEGER", false, 0, null, 1));
        // In every table, id is the only column with 1 in the fourth argument, matching its
        // single-column PRIMARY KEY. All other columns carry 0.
        _columnsBeaconEvent.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBeaconEvent.put("provider", new U1.d_2.a_2("provider", "TEXT", true, 0, null, 1));
        _columnsBeaconEvent.put("telemetry", new U1.d_2.a_2("telemetry", "TEXT", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_latitude", new U1.d_2.a_2("loc_latitude", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_longitude", new U1.d_2.a_2("loc_longitude", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_hacc", new U1.d_2.a_2("loc_hacc", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_vacc", new U1.d_2.a_2("loc_vacc", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_timestamp", new U1.d_2.a_2("loc_timestamp", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_permission", new U1.d_2.a_2("loc_permission", "INTEGER", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_provider", new U1.d_2.a_2("loc_provider", "TEXT", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_speed", new U1.d_2.a_2("loc_speed", "REAL", false, 0, null, 1));
        _columnsBeaconEvent.put("loc_id", new U1.d_2.a_2("loc_id", "INTEGER", false, 0, null, 1));
        // Both sets are empty, matching the CREATE statement, which declares no foreign keys and
        // no indices. The same holds for every table below.
        final HashSet _foreignKeysBeaconEvent = new HashSet(0);
        final HashSet _indicesBeaconEvent = new HashSet(0);
        final U1.d_2 _infoBeaconEvent = new U1.d_2("BeaconEvent", _columnsBeaconEvent, _foreignKeysBeaconEvent, _indicesBeaconEvent);
        final U1.d_2 _existingBeaconEvent = U1.d_2.a(db, "BeaconEvent");
        // The first table that differs returns at once. Later tables are then not checked, and the
        // message names only that table, with its expected and found shapes side by side.
        if (!_infoBeaconEvent.equals(_existingBeaconEvent)) {
          return new w_2.c_2(false, "BeaconEvent(com.brinelio.kettle.core.model.BeaconEvent).\n"
                  + " Expected:\n" + _infoBeaconEvent + "\n"
                  + " Found:\n" + _existingBeaconEvent);
        }
        final HashMap<String, U1.d_2.a_2> _columnsLocationEvent = new HashMap<String, U1.d_2.a_2>(9);
        _columnsLocationEvent.put("latitude", new U1.d_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("longitude", new U1.d_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("hacc", new U1.d_2.a_2("hacc", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("vacc", new U1.d_2.a_2("vacc", "REAL", false, 0, null, 1));
        _columnsLocationEvent.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsLocationEvent.put("permission", new U1.d_2.a_2("permission", "INTEGER", true, 0, null, 1));
        _columnsLocationEvent.put("provider", new U1.d_2.a_2("provider", "TEXT", true, 0, null, 1));
        _columnsLocationEvent.put("speed", new U1.d_2.a_2("speed", "REAL", true, 0, null, 1));
        _columnsLocationEvent.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysLocationEvent = new HashSet(0);
        final HashSet _indicesLocationEvent = new HashSet(0);
        final U1.d_2 _infoLocationEvent = new U1.d_2("LocationEvent", _columnsLocationEvent, _foreignKeysLocationEvent, _indicesLocationEvent);
        final U1.d_2 _existingLocationEvent = U1.d_2.a(db, "LocationEvent");
        if (!_infoLocationEvent.equals(_existingLocationEvent)) {
          return new w_2.c_2(false, "LocationEvent(com.brinelio.kettle.core.model.LocationEvent).\n"
                  + " Expected:\n" + _infoLocationEvent + "\n"
                  + " Found:\n" + _existingLocationEvent);
        }
        final HashMap<String, U1.d_2.a_2> _columnsActivityEvent = new HashMap<String, U1.d_2.a_2>(28);
        _columnsActivityEvent.put("type", new U1.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("startTime", new U1.d_2.a_2("startTime", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("endTime", new U1.d_2.a_2("endTime", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("startLatitude", new U1.d_2.a_2("startLatitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("startLongitude", new U1.d_2.a_2("startLongitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("endLatitude", new U1.d_2.a_2("endLatitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("endLongitude", new U1.d_2.a_2("endLongitude", "REAL", true, 0, null, 1));
        _columnsActivityEvent.put("distance", new U1.d_2.a_2("distance", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("airDistance", new U1.d_2.a_2("airDistance", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("maxDistance", new U1.d_2.a_2("maxDistance", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("locationEventCount", new U1.d_2.a_2("locationEventCount", "INTEGER", true, 0, null, 1));
        _columnsActivityEvent.put("locStartLatitude", new U1.d_2.a_2("locStartLatitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartLongitude", new U1.d_2.a_2("locStartLongitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartHacc", new U1.d_2.a_2("locStartHacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartVacc", new U1.d_2.a_2("locStartVacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locStartTimestamp", new U1.d_2.a_2("locStartTimestamp", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locStartPermission", new U1.d_2.a_2("locStartPermission", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locStartProvider", new U1.d_2.a_2("locStartProvider", "TEXT", false, 0, null, 1));
        _columnsActivityEvent.put("locEndLatitude", new U1.d_2.a_2("locEndLatitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndLongitude", new U1.d_2.a_2("locEndLongitude", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndHacc", new U1.d_2.a_2("locEndHacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndVacc", new U1.d_2.a_2("locEndVacc", "REAL", false, 0, null, 1));
        _columnsActivityEvent.put("locEndTimestamp", new U1.d_2.a_2("locEndTimestamp", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locEndPermission", new U1.d_2.a_2("locEndPermission", "INTEGER", false, 0, null, 1));
        _columnsActivityEvent.put("locEndProvider", new U1.d_2.a_2("locEndProvider", "TEXT", false, 0, null, 1));
        _columnsActivityEvent.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsActivityEvent.put("uploaded", new U1.d_2.a_2("uploaded", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysActivityEvent = new HashSet(0);
        final HashSet _indicesActivityEvent = new HashSet(0);
        final U1.d_2 _infoActivityEvent = new U1.d_2("ActivityEvent", _columnsActivityEvent, _foreignKeysActivityEvent, _indicesActivityEvent);
        final U1.d_2 _existingActivityEvent = U1.d_2.a(db, "ActivityEvent");
        if (!_infoActivityEvent.equals(_existingActivityEvent)) {
          return new w_2.c_2(false, "ActivityEvent(com.brinelio.kettle.core.model.ActivityEvent).\n"
                  + " Expected:\n" + _infoActivityEvent + "\n"
                  + " Found:\n" + _existingActivityEvent);
        }
        final HashMap<String, U1.d_2.a_2> _columnsSdkException = new HashMap<String, U1.d_2.a_2>(5);
        _columnsSdkException.put("from", new U1.d_2.a_2("from", "TEXT", false, 0, null, 1));
        _columnsSdkException.put("cause", new U1.d_2.a_2("cause", "TEXT", false, 0, null, 1));
        _columnsSdkException.put("message", new U1.d_2.a_2("message", "TEXT", false, 0, null, 1));
        _columnsSdkException.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsSdkException.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysSdkException = new HashSet(0);
        final HashSet _indicesSdkException = new HashSet(0);
        final U1.d_2 _infoSdkException = new U1.d_2("SDKException", _columnsSdkException, _foreignKeysSdkException, _indicesSdkException);
        final U1.d_2 _existingSdkException = U1.d_2.a(db, "SDKException");
        if (!_infoSdkException.equals(_existingSdkException)) {
          return new w_2.c_2(false, "SDKException(com.brinelio.kettle.core.model.SDKException).\n"
                  + " Expected:\n" + _infoSdkException + "\n"
                  + " Found:\n" + _existingSdkException);
        }
        final HashMap<String, U1.d_2.a_2> _columnsFailedCustomEventUpload = new HashMap<String, U1.d_2.a_2>(4);
        _columnsFailedCustomEventUpload.put("jsonString", new U1.d_2.a_2("jsonString", "TEXT", false, 0, null, 1));
        _columnsFailedCustomEventUpload.put("httpMethod", new U1.d_2.a_2("httpMethod", "TEXT", true, 0, null, 1));
        _columnsFailedCustomEventUpload.put("eventType", new U1.d_2.a_2("eventType", "INTEGER", true, 0, null, 1));
        _columnsFailedCustomEventUpload.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysFailedCustomEventUpload = new HashSet(0);
        final HashSet _indicesFailedCustomEventUpload = new HashSet(0);
        final U1.d_2 _infoFailedCustomEventUpload = new U1.d_2("FailedCustomEventUpload", _columnsFailedCustomEventUpload, _foreignKeysFailedCustomEventUpload, _indicesFailedCustomEventUpload);
        final U1.d_2 _existingFailedCustomEventUpload = U1.d_2.a(db, "FailedCustomEventUpload");
        if (!_infoFailedCustomEventUpload.equals(_existingFailedCustomEventUpload)) {
          return new w_2.c_2(false, "FailedCustomEventUpload(com.brinelio.kettle.core.model.FailedCustomEventUpload).\n"
                  + " Expected:\n" + _infoFailedCustomEventUpload + "\n"
                  + " Found:\n" + _existingFailedCustomEventUpload);
        }
        final HashMap<String, U1.d_2.a_2> _columnsJailEvent = new HashMap<String, U1.d_2.a_2>(11);
        _columnsJailEvent.put("startTimestamp", new U1.d_2.a_2("startTimestamp", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("endTimestamp", new U1.d_2.a_2("endTimestamp", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("startLatitude", new U1.d_2.a_2("startLatitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("startLongitude", new U1.d_2.a_2("startLongitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("endLatitude", new U1.d_2.a_2("endLatitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("endLongitude", new U1.d_2.a_2("endLongitude", "REAL", true, 0, null, 1));
        _columnsJailEvent.put("maxDistance", new U1.d_2.a_2("maxDistance", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("airDistance", new U1.d_2.a_2("airDistance", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("distance", new U1.d_2.a_2("distance", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("locationEventCount", new U1.d_2.a_2("locationEventCount", "INTEGER", true, 0, null, 1));
        _columnsJailEvent.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysJailEvent = new HashSet(0);
        final HashSet _indicesJailEvent = new HashSet(0);
        final U1.d_2 _infoJailEvent = new U1.d_2("JailEvent", _columnsJailEvent, _foreignKeysJailEvent, _indicesJailEvent);
        final U1.d_2 _existingJailEvent = U1.d_2.a(db, "JailEvent");
        if (!_infoJailEvent.equals(_existingJailEvent)) {
          return new w_2.c_2(false, "JailEvent(com.brinelio.kettle.core.model.JailEvent).\n"
                  + " Expected:\n" + _infoJailEvent + "\n"
                  + " Found:\n" + _existingJailEvent);
        }
        final HashMap<String, U1.d_2.a_2> _columnsRawActivityEvent = new HashMap<String, U1.d_2.a_2>(6);
        _columnsRawActivityEvent.put("type", new U1.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("startTime", new U1.d_2.a_2("startTime", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("endTime", new U1.d_2.a_2("endTime", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("createdTime", new U1.d_2.a_2("createdTime", "INTEGER", true, 0, null, 1));
        _columnsRawActivityEvent.put("stepCount", new U1.d_2.a_2("stepCount", "REAL", true, 0, null, 1));
        _columnsRawActivityEvent.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysRawActivityEvent = new HashSet(0);
        final HashSet _indicesRawActivityEvent = new HashSet(0);
        final U1.d_2 _infoRawActivityEvent = new U1.d_2("RawActivityEvent", _columnsRawActivityEvent, _foreignKeysRawActivityEvent, _indicesRawActivityEvent);
        final U1.d_2 _existingRawActivityEvent = U1.d_2.a(db, "RawActivityEvent");
        if (!_infoRawActivityEvent.equals(_existingRawActivityEvent)) {
          return new w_2.c_2(false, "RawActivityEvent(com.brinelio.kettle.core.model.RawActivityEvent).\n"
                  + " Expected:\n" + _infoRawActivityEvent + "\n"
                  + " Found:\n" + _existingRawActivityEvent);
        }
        final HashMap<String, U1.d_2.a_2> _columnsActivityLocation = new HashMap<String, U1.d_2.a_2>(7);
        _columnsActivityLocation.put("latitude", new U1.d_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("longitude", new U1.d_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("hacc", new U1.d_2.a_2("hacc", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsActivityLocation.put("provider", new U1.d_2.a_2("provider", "TEXT", true, 0, null, 1));
        _columnsActivityLocation.put("speed", new U1.d_2.a_2("speed", "REAL", true, 0, null, 1));
        _columnsActivityLocation.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysActivityLocation = new HashSet(0);
        final HashSet _indicesActivityLocation = new HashSet(0);
        final U1.d_2 _infoActivityLocation = new U1.d_2("ActivityLocation", _columnsActivityLocation, _foreignKeysActivityLocation, _indicesActivityLocation);
        final U1.d_2 _existingActivityLocation = U1.d_2.a(db, "ActivityLocation");
        if (!_infoActivityLocation.equals(_existingActivityLocation)) {
          return new w_2.c_2(false, "ActivityLocation(com.brinelio.kettle.core.model.ActivityLocation).\n"
                  + " Expected:\n" + _infoActivityLocation + "\n"
                  + " Found:\n" + _existingActivityLocation);
        }
        final HashMap<String, U1.d_2.a_2> _columnsETLLocation = new HashMap<String, U1.d_2.a_2>(7);
        _columnsETLLocation.put("latitude", new U1.d_2.a_2("latitude", "REAL", true, 0, null, 1));
        _columnsETLLocation.put("longitude", new U1.d_2.a_2("longitude", "REAL", true, 0, null, 1));
        _columnsETLLocation.put("hacc", new U1.d_2.a_2("hacc", "REAL", true, 0, null, 1));
        _columnsETLLocation.put("vacc", new U1.d_2.a_2("vacc", "REAL", false, 0, null, 1));
        _columnsETLLocation.put("speed", new U1.d_2.a_2("speed", "REAL", false, 0, null, 1));
        _columnsETLLocation.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsETLLocation.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysETLLocation = new HashSet(0);
        final HashSet _indicesETLLocation = new HashSet(0);
        final U1.d_2 _infoETLLocation = new U1.d_2("ETLLocation", _columnsETLLocation, _foreignKeysETLLocation, _indicesETLLocation);
        final U1.d_2 _existingETLLocation = U1.d_2.a(db, "ETLLocation");
        if (!_infoETLLocation.equals(_existingETLLocation)) {
          return new w_2.c_2(false, "ETLLocation(com.brinelio.kettle.core.model.ETLLocation).\n"
                  + " Expected:\n" + _infoETLLocation + "\n"
                  + " Found:\n" + _existingETLLocation);
        }
        final HashMap<String, U1.d_2.a_2> _columnsETLActivity = new HashMap<String, U1.d_2.a_2>(6);
        _columnsETLActivity.put("type", new U1.d_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("startTime", new U1.d_2.a_2("startTime", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("endTime", new U1.d_2.a_2("endTime", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("createdTime", new U1.d_2.a_2("createdTime", "INTEGER", true, 0, null, 1));
        _columnsETLActivity.put("stepCount", new U1.d_2.a_2("stepCount", "REAL", true, 0, null, 1));
        _columnsETLActivity.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysETLActivity = new HashSet(0);
        final HashSet _indicesETLActivity = new HashSet(0);
        final U1.d_2 _infoETLActivity = new U1.d_2("ETLActivity", _columnsETLActivity, _foreignKeysETLActivity, _indicesETLActivity);
        final U1.d_2 _existingETLActivity = U1.d_2.a(db, "ETLActivity");
        if (!_infoETLActivity.equals(_existingETLActivity)) {
          return new w_2.c_2(false, "ETLActivity(com.brinelio.kettle.core.model.ETLActivity).\n"
                  + " Expected:\n" + _infoETLActivity + "\n"
                  + " Found:\n" + _existingETLActivity);
        }
        final HashMap<String, U1.d_2.a_2> _columnsETLBeaconEvent = new HashMap<String, U1.d_2.a_2>(14);
        _columnsETLBeaconEvent.put("uuid", new U1.d_2.a_2("uuid", "TEXT", true, 0, null, 1));
        _columnsETLBeaconEvent.put("major", new U1.d_2.a_2("major", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("minor", new U1.d_2.a_2("minor", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("macAddress", new U1.d_2.a_2("macAddress", "TEXT", true, 0, null, 1));
        _columnsETLBeaconEvent.put("rssi", new U1.d_2.a_2("rssi", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("timestamp", new U1.d_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
        _columnsETLBeaconEvent.put("calibratedPower", new U1.d_2.a_2("calibratedPower", "INTEGER", false, 0, null, 1));
        _columnsETLBeaconEvent.put("latitude", new U1.d_2.a_2("latitude", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("longitude", new U1.d_2.a_2("longitude", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("hacc", new U1.d_2.a_2("hacc", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("locationTimestamp", new U1.d_2.a_2("locationTimestamp", "INTEGER", false, 0, null, 1));
        _columnsETLBeaconEvent.put("locationPermission", new U1.d_2.a_2("locationPermission", "INTEGER", false, 0, null, 1));
        _columnsETLBeaconEvent.put("locationSpeed", new U1.d_2.a_2("locationSpeed", "REAL", false, 0, null, 1));
        _columnsETLBeaconEvent.put("id", new U1.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        final HashSet _foreignKeysETLBeaconEvent = new HashSet(0);
        final HashSet _indicesETLBeaconEvent = new HashSet(0);
        final U1.d_2 _infoETLBeaconEvent = new U1.d_2("ETLBeaconEvent", _columnsETLBeaconEvent, _foreignKeysETLBeaconEvent, _indicesETLBeaconEvent);
        final U1.d_2 _existingETLBeaconEvent = U1.d_2.a(db, "ETLBeaconEvent");
        if (!_infoETLBeaconEvent.equals(_existingETLBeaconEvent)) {
          return new w_2.c_2(false, "ETLBeaconEvent(com.brinelio.kettle.core.model.ETLBeaconEvent).\n"
                  + " Expected:\n" + _infoETLBeaconEvent + "\n"
                  + " Found:\n" + _existingETLBeaconEvent);
        }
        // Reached only when all eleven tables matched their expected shape.
        return new w_2.c_2(true, null);
      }
    }, "b175488c955e5b8f7bf9f5f96fcbbc61", "eb04e2790c32cdc5ff6be2fb5ca356ea");
    final h_2.b_2 _builder = h_2.b_2.a(configuration.a).d(configuration.b).c(_openHelper).b();
    return configuration.c.a(_builder);
  }

  /**
   * The map argument is not read, and the returned list is always empty.
   */
  @Override
  public List j(final Map autoMigrationSpecs) {
    return Arrays.asList(new T1.b_2[0]);
  }

  @Override
  public Set o() {
    // A new empty set is built on every call, so callers never share one instance.
    final HashSet _requiredTypeConvertersSet = new HashSet();
    return _requiredTypeConvertersSet;
  }

  @Override
  protected Map p() {
    final HashMap _hashMap = new HashMap();
    // Each key is paired with the same class its getter above instantiates, for example
    // LocationDao with EtlActivityDaoImpl and EtlActivityDao with RawActivityEventDao_Impl. When a
    // getter switches implementation, change its entry here too.
    _hashMap.put(BeaconEventStore.class, BeaconEventDao.emptyList());
    _hashMap.put(ActivityEventDao.class, LocationEventDaoImpl.emptyList());
    _hashMap.put(ActivityEventDao2.class, ActivityEventDaoImpl.emptyList());
    _hashMap.put(LocationEventDao.class, ActivityLocationDao_Impl.emptyList());
    _hashMap.put(FailedCustomEventDao.class, FailedCustomEventDaoImpl.emptyList());
    _hashMap.put(JailEventDao.class, JailEventDaoImpl.emptyList());
    _hashMap.put(ActivityLocationDao.class, ActivityLocationDaoImpl.emptyList());
    _hashMap.put(RawActivityEventDao.class, RawActivityEventDaoImpl.emptyList());
    _hashMap.put(LocationDao.class, EtlActivityDaoImpl.emptyList());
    _hashMap.put(JailDatabaseDao.class, EtlLocationDaoImpl.emptyList());
    _hashMap.put(EtlActivityDao.class, RawActivityEventDao_Impl.emptyList());
    return _hashMap;
  }
}
