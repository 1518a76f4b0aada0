/*
 * Stores and reads ActivityLocation rows in a Room-backed SQLite table. Two adapters are built
 * once in the constructor against the shared database handle: one inserts or replaces a row, the
 * other deletes rows by id. Each write runs inside its own beginTransaction()/endTransaction()
 * bracket, while getUpTo runs one pooled query and maps each cursor row back to an
 * ActivityLocation. The id column is carried by the object's elapsed property, so objects read by
 * getUpTo can be passed straight to delete.
 */
package app.kettle.core;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ActivityLocationDaoImpl implements ActivityLocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ActivityLocation> __insertionAdapterOfActivityLocation;

  private final EntityDeletionOrUpdateAdapter<ActivityLocation> __deletionAdapterOfActivityLocation;

  public ActivityLocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Column list and binding order must match: parameters 1 to 7 are latitude, longitude, hacc,
    // timestamp, provider, speed and id. The id goes through nullif, so an elapsed value of 0
    // reaches the table as NULL, and OR REPLACE overwrites a row whose key conflicts instead of
    // failing.
    this.__insertionAdapterOfActivityLocation = new EntityInsertionAdapter<ActivityLocation>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ActivityLocation` (`latitude`,`longitude`,`hacc`,`timestamp`,`provider`,`speed`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityLocation value) {
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        stmt.bindDouble(3, value.getAccuracy());
        stmt.bindLong(4, value.getTimestamp());
        // Provider is the only field checked for null here, and a null one is bound as SQL NULL.
        if (value.getProvider() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProvider());
        }
        stmt.bindDouble(6, value.getSpeed());
        stmt.bindLong(7, value.getElapsed());
      }
    };
    // Deletion keys on id alone, bound from getElapsed(), so the other fields of the passed object
    // do not affect which row is removed.
    this.__deletionAdapterOfActivityLocation = new EntityDeletionOrUpdateAdapter<ActivityLocation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ActivityLocation` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityLocation value) {
        stmt.bindLong(1, value.getElapsed());
      }
    };
  }

  @Override
  public void insert(final ActivityLocation location) {
    // If the adapter throws, setTransactionSuccessful() is skipped and endTransaction() rolls the
    // insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfActivityLocation.insert(location);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ActivityLocation> getUpTo(long last) {
    // The bound is inclusive and rows come back oldest first: with rows at 100, 200 and 300 and
    // last = 200, the list holds 100 then 200. No match yields an empty list.
    final String _sql = "SELECT * FROM ActivityLocation WHERE timestamp <= ? ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, last);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because SELECT * gives no fixed order; a missing column
      // throws here before any row is read.
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "hacc");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfElapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<ActivityLocation> _result = new ArrayList<ActivityLocation>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ActivityLocation _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        // The constructor takes six values, and the id is applied afterwards through setElapsed,
        // so each returned object carries its row key.
        _item = new ActivityLocation(_tmpLatitude,_tmpLongitude,_tmpAccuracy,_tmpTimestamp,_tmpProvider,_tmpSpeed);
        final long _tmpElapsed;
        _tmpElapsed = _cursor.getLong(_cursorIndexOfElapsed);
        _item.setElapsed(_tmpElapsed);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final List<ActivityLocation> locations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All listed locations are deleted within one beginTransaction()/endTransaction() bracket, and setTransactionSuccessful() is reached only if
      // none throws.
      __deletionAdapterOfActivityLocation.handleMultiple(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
