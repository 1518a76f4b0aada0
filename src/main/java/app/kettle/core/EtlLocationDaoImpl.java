/*
 * Persists EtlLocation rows in the ETLLocation table and reads them back whole or by time window.
 * One insertion adapter and two shared delete statements are built once in the constructor and
 * reused on every call. Each write opens its own transaction and commits only if the statement
 * completes, while reads run a pooled query and rebuild objects from the cursor, setting the id
 * after construction. Vertical accuracy and speed are nullable throughout, stored as NULL and read
 * back as null Float values.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class EtlLocationDaoImpl implements EtlLocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EtlLocation> __insertionAdapterOfEtlLocation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EtlLocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Seven parameters in column order; the id goes through nullif, so an id of 0 is stored as
    // NULL, and OR REPLACE overwrites a row with a conflicting key.
    this.__insertionAdapterOfEtlLocation = new EntityInsertionAdapter<EtlLocation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ETLLocation` (`latitude`,`longitude`,`hacc`,`vacc`,`speed`,`timestamp`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EtlLocation value) {
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        stmt.bindDouble(3, value.getHorizontalAccuracy());
        // Vertical accuracy and speed are boxed Floats; a null one must be bound with bindNull,
        // and otherwise it is unboxed into bindDouble.
        if (value.getVerticalAccuracy() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getVerticalAccuracy());
        }
        if (value.getSpeed() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getSpeed());
        }
        // Parameter numbers must follow the column list in createQuery(): timestamp is 6 and id is 7, which
        // goes through nullif.
        stmt.bindLong(6, value.getTimestamp());
        stmt.bindLong(7, value.getId());
      }
    };
    // A shared statement is reused across calls while no other caller holds it, so every acquire
    // must be paired with a release.
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows whose timestamp is less than or equal to the argument, so
        // deleteOlderThan(500) also removes a row stamped exactly 500.
        final String _query = "DELETE FROM ETLLocation WHERE timestamp <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ETLLocation";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction() and release() sit in finally so the bracket closes and the shared statement is handed back
      // even when execution throws.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<EtlLocation> getAll() {
    // Columns are named explicitly, so cursor positions are fixed: 0 latitude through 6 id.
    // Reordering this list without changing the indexes read below would map the wrong columns.
    final String _sql = "SELECT `ETLLocation`.`latitude` AS `latitude`, `ETLLocation`.`longitude` AS `longitude`, `ETLLocation`.`hacc` AS `hacc`, `ETLLocation`.`vacc` AS `vacc`, `ETLLocation`.`speed` AS `speed`, `ETLLocation`.`timestamp` AS `timestamp`, `ETLLocation`.`id` AS `id` FROM ETLLocation";
    // No bind arguments; the pooled query is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<EtlLocation> _result = new ArrayList<EtlLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EtlLocation _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(0);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(1);
        final float _tmpHorizontalAccuracy;
        _tmpHorizontalAccuracy = _cursor.getFloat(2);
        final Float _tmpVerticalAccuracy;
        // Index 3 is vacc and index 4 is speed; NULL in either comes back as a null Float rather
        // than 0.
        if (_cursor.isNull(3)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(3);
        }
        final Float _tmpSpeed;
        if (_cursor.isNull(4)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(4);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(5);
        // The id is not a constructor argument, so it is set on the new object right after.
        _item = new EtlLocation(_tmpLatitude,_tmpLongitude,_tmpHorizontalAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpTimestamp);
        final long _tmpId;
        _tmpId = _cursor.getLong(6);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(EtlLocation etlLocation) {
    // A failed insert skips setTransactionSuccessful(), so endTransaction() rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEtlLocation.insert(etlLocation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    int _argIndex = 1;
    // Parameter 1 is bound on the shared statement before the transaction opens, and each call
    // rebinds it, so a value from an earlier call is overwritten.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  @Override
  public List<EtlLocation> getBetweenTimestamps(long start, long end) {
    // Both bounds are inclusive and results come oldest first: with rows at 100, 150 and 200,
    // (100, 200) returns all three and (150, 150) returns only 150. A start greater than end
    // returns an empty list.
    final String _sql = "SELECT * FROM ETLLocation WHERE timestamp >= ? AND timestamp <= ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * leaves column order to the table, so indexes are resolved by name here rather
      // than fixed as in getAll.
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfHorizontalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "hacc");
      final int _cursorIndexOfVerticalAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "vacc");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<EtlLocation> _result = new ArrayList<EtlLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EtlLocation _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpHorizontalAccuracy;
        _tmpHorizontalAccuracy = _cursor.getFloat(_cursorIndexOfHorizontalAccuracy);
        final Float _tmpVerticalAccuracy;
        if (_cursor.isNull(_cursorIndexOfVerticalAccuracy)) {
          _tmpVerticalAccuracy = null;
        } else {
          _tmpVerticalAccuracy = _cursor.getFloat(_cursorIndexOfVerticalAccuracy);
        }
        final Float _tmpSpeed;
        if (_cursor.isNull(_cursorIndexOfSpeed)) {
          _tmpSpeed = null;
        } else {
          _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new EtlLocation(_tmpLatitude,_tmpLongitude,_tmpHorizontalAccuracy,_tmpVerticalAccuracy,_tmpSpeed,_tmpTimestamp);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
