/*
 * Persists ETL beacon events through Room with one insert adapter, two reusable delete statements
 * and a reader that returns every row oldest first. Each write asserts it is not inside a
 * suspending transaction and then runs in its own transaction, so a failure leaves the table
 * unchanged. The two delete statements are compiled once and shared, so each call must release the
 * statement it acquired.
 */
package app.kettle.core;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes ETLBeaconEvent rows. The location columns are null together when no location
 * was known.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EtlBeaconEventDaoImpl implements EtlBeaconEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ETLBeaconEvent> __insertionAdapterOfETLBeaconEvent;

  // Handed out by acquire and taken back by release; a statement not released stays checked out.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public EtlBeaconEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfETLBeaconEvent = new EntityInsertionAdapter<ETLBeaconEvent>(__db) {
      @Override
      public String createQuery() {
        // Fourteen columns bound by index 1 to 14 in this order. nullif maps an id of 0 to NULL so
        // a new row gets a generated id.
        return "INSERT OR REPLACE INTO `ETLBeaconEvent` (`uuid`,`major`,`minor`,`macAddress`,`rssi`,`timestamp`,`calibratedPower`,`latitude`,`longitude`,`hacc`,`locationTimestamp`,`locationPermission`,`locationSpeed`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ETLBeaconEvent value) {
        // uuid, major, minor, macAddress, rssi and timestamp have no null branch, so a null in any
        // of them throws while binding.
        stmt.bindString(1, value.getUuid());
        stmt.bindLong(2, value.getMajor());
        stmt.bindLong(3, value.getMinor());
        stmt.bindString(4, value.getMacAddress());
        stmt.bindLong(5, value.getRssi());
        stmt.bindLong(6, value.getTimestamp());
        // Each optional column binds NULL when unset, so missing location data stays NULL rather
        // than becoming 0.
        if (value.getCalibratedPower() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getCalibratedPower());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getLongitude());
        }
        if (value.getHacc() == null) {
          stmt.bindNull(10);
        } else {
          // hacc and locationSpeed are floats widened to double here and narrowed back by getFloat
          // in getAll.
          stmt.bindDouble(10, value.getHacc());
        }
        if (value.getLocationTimestamp() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getLocationTimestamp());
        }
        if (value.getLocationPermission() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getLocationPermission());
        }
        if (value.getLocationSpeed() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLocationSpeed());
        }
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ETLBeaconEvent";
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ETLBeaconEvent WHERE timestamp <= ?";
      }
    };
  }

  @Override
  public void insert(final ETLBeaconEvent record) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfETLBeaconEvent.insert(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ETLBeaconEvent> getAll() {
    // Ascending order puts the oldest event first. Passing the last timestamp read to
    // deleteOlderThan removes every row read, plus any row added later with that same timestamp.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ETLBeaconEvent ORDER BY timestamp ASC", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are found by name once per query, not per row; a missing column throws
      // before any row is read.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfMajor = CursorUtil.getColumnIndexOrThrow(_cursor, "major");
      final int _cursorIndexOfMinor = CursorUtil.getColumnIndexOrThrow(_cursor, "minor");
      final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
      final int _cursorIndexOfRssi = CursorUtil.getColumnIndexOrThrow(_cursor, "rssi");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCalibratedPower = CursorUtil.getColumnIndexOrThrow(_cursor, "calibratedPower");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfHacc = CursorUtil.getColumnIndexOrThrow(_cursor, "hacc");
      final int _cursorIndexOfLocationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locationTimestamp");
      final int _cursorIndexOfLocationPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "locationPermission");
      final int _cursorIndexOfLocationSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "locationSpeed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<ETLBeaconEvent> _result = new ArrayList<ETLBeaconEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Required columns are read directly. Nullable ones check isNull first, so a NULL comes
        // back as null rather than as a number.
        final ETLBeaconEvent _item = new ETLBeaconEvent(
            _cursor.getString(_cursorIndexOfUuid),
            _cursor.getInt(_cursorIndexOfMajor),
            _cursor.getInt(_cursorIndexOfMinor),
            _cursor.getString(_cursorIndexOfMacAddress),
            _cursor.getInt(_cursorIndexOfRssi),
            _cursor.getLong(_cursorIndexOfTimestamp),
            _cursor.isNull(_cursorIndexOfCalibratedPower) ? null : _cursor.getInt(_cursorIndexOfCalibratedPower),
            _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude),
            _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude),
            _cursor.isNull(_cursorIndexOfHacc) ? null : _cursor.getFloat(_cursorIndexOfHacc),
            _cursor.isNull(_cursorIndexOfLocationTimestamp) ? null : _cursor.getLong(_cursorIndexOfLocationTimestamp),
            _cursor.isNull(_cursorIndexOfLocationPermission) ? null : _cursor.getInt(_cursorIndexOfLocationPermission),
            _cursor.isNull(_cursorIndexOfLocationSpeed) ? null : _cursor.getFloat(_cursorIndexOfLocationSpeed));
        // The id is not a constructor argument, so it is set on the built object.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so a failed delete still returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; on an empty table it changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    // The cutoff is bound before the transaction starts and is inclusive: a cutoff of 1000 deletes
    // rows stamped 1000 as well as earlier ones.
    _stmt.bindLong(1, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
