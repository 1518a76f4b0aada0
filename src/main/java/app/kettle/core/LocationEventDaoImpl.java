/*
 * Persists LocationEvent rows with Room. insert uses INSERT OR REPLACE, delete removes a list of
 * events by id, deleteAll clears the table, and findByProvider and getAll read rows back into
 * LocationEvent objects. Each write commits only when its statement finishes; a throw leaves the
 * transaction unmarked, so endTransaction rolls it back. Both read methods build each object the
 * same way, with the id set after construction. They differ only in how they find column
 * positions: by name for SELECT *, and by fixed position for the explicit column list.
 */
package app.kettle.core;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * Reads and writes LocationEvent rows. Each write runs between __db.beginTransaction() and __db.endTransaction(). __db.endTransaction()
 * sits in a finally block, so it runs even when the statement throws.
 */
public final class LocationEventDaoImpl implements LocationEventDao {
  /**
   * Supplies the transaction calls around each write and is shared by the adapters and statements
   * built below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLocationEvent;

  /**
   * Deletes by id alone; the other fields of an event passed to delete play no part in which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LocationEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEvent = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an event with id 0 is not stored under key
        // 0. A nonzero id equal to an existing row's id replaces that row.
        return "INSERT OR REPLACE INTO `LocationEvent` (`latitude`,`longitude`,`hacc`,`vacc`,`timestamp`,`permission`,`provider`,`speed`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (LocationEvent) value);
      }

      public void bindEntity(SupportSQLiteStatement stmt, LocationEvent value) {
        stmt.bindDouble(1, value.getLatitude());
        stmt.bindDouble(2, value.getLongitude());
        // hacc is bound directly as a non-null value. vacc, just below, gets bindNull when absent,
        // and provider is handled the same way as vacc.
        stmt.bindDouble(3, value.getHacc());
        if (value.getVacc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getVacc().floatValue());
        }
        stmt.bindLong(5, value.getTimestamp());
        stmt.bindLong(6, value.getPermission());
        if (value.getProvider() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProvider());
        }
        // speed and hacc are floats widened to doubles for binding, and are read back with
        // getFloat.
        stmt.bindDouble(8, value.getSpeed());
        stmt.bindLong(9, value.getId());
      }
    };
    this.__deletionAdapterOfLocationEvent = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocationEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindPrimaryKey(stmt, (LocationEvent) value);
      }

      public void bindPrimaryKey(SupportSQLiteStatement stmt, LocationEvent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocationEvent WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LocationEvent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LocationEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One insert per transaction; the commit mark is set only if the adapter call returns
      // normally.
      __insertionAdapterOfLocationEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and deletes each event in turn inside this one transaction, so either
      // all deletions land or, on a throw, none do. An empty list commits without deleting
      // anything, and an event whose id has no row removes nothing.
      __deletionAdapterOfLocationEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before __db.beginTransaction() and handed back in finally, after __db.endTransaction(), so it is
    // returned even when executing throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The whole table is emptied by one statement; a failure rolls back and leaves every row in
      // place.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List findByProvider(final String provider) {
    // provider is a LIKE pattern, so % and _ in it act as wildcards, and SQLite compares ASCII letters
    // case-insensitively: "gps" also matches "GPS".
    final String _sql = "SELECT * FROM LocationEvent WHERE provider LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null provider is bound as SQL NULL, and provider LIKE NULL is never true, so that call
    // returns an empty list. Rows whose provider is NULL never match either.
    if (provider == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, provider);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the try below ensures the cursor is closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * fixes no column order, so each index is looked up by name before the loop; a
      // missing column throws before any row is read.
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfHacc = CursorUtil.getColumnIndexOrThrow(_cursor, "hacc");
      final int _cursorIndexOfVacc = CursorUtil.getColumnIndexOrThrow(_cursor, "vacc");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "permission");
      final int _cursorIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
      final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<LocationEvent> _result = new ArrayList<LocationEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEvent _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpHacc;
        _tmpHacc = _cursor.getFloat(_cursorIndexOfHacc);
        final Float _tmpVacc;
        // vacc and provider are checked with isNull first, so a stored NULL becomes a Java null.
        // The other columns are read straight into primitives.
        if (_cursor.isNull(_cursorIndexOfVacc)) {
          _tmpVacc = null;
        } else {
          _tmpVacc = _cursor.getFloat(_cursorIndexOfVacc);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpPermission;
        _tmpPermission = _cursor.getInt(_cursorIndexOfPermission);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        // The id is not a constructor argument; it is read separately and set on the object right
        // after.
        _item = new LocationEvent(_tmpLatitude,_tmpLongitude,_tmpHacc,_tmpVacc,_tmpTimestamp,_tmpPermission,_tmpProvider,_tmpSpeed);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      // No ORDER BY, so rows come in whatever order SQLite yields; no match gives an empty list,
      // not null.
      return _result;
    } finally {
      // The cursor closes before _statement.release() runs, and both run on the exception path too.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List getAll() {
    // The columns are listed explicitly and in order, so the indices below are fixed at 0 to 8;
    // changing this column list means renumbering them.
    final String _sql = "SELECT `LocationEvent`.`latitude` AS `latitude`, `LocationEvent`.`longitude` AS `longitude`, `LocationEvent`.`hacc` AS `hacc`, `LocationEvent`.`vacc` AS `vacc`, `LocationEvent`.`timestamp` AS `timestamp`, `LocationEvent`.`permission` AS `permission`, `LocationEvent`.`provider` AS `provider`, `LocationEvent`.`speed` AS `speed`, `LocationEvent`.`id` AS `id` FROM LocationEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLatitude = 0;
      final int _cursorIndexOfLongitude = 1;
      final int _cursorIndexOfHacc = 2;
      final int _cursorIndexOfVacc = 3;
      final int _cursorIndexOfTimestamp = 4;
      final int _cursorIndexOfPermission = 5;
      final int _cursorIndexOfProvider = 6;
      final int _cursorIndexOfSpeed = 7;
      final int _cursorIndexOfId = 8;
      final List<LocationEvent> _result = new ArrayList<LocationEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationEvent _item;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final float _tmpHacc;
        _tmpHacc = _cursor.getFloat(_cursorIndexOfHacc);
        final Float _tmpVacc;
        if (_cursor.isNull(_cursorIndexOfVacc)) {
          _tmpVacc = null;
        } else {
          _tmpVacc = _cursor.getFloat(_cursorIndexOfVacc);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpPermission;
        _tmpPermission = _cursor.getInt(_cursorIndexOfPermission);
        final String _tmpProvider;
        if (_cursor.isNull(_cursorIndexOfProvider)) {
          _tmpProvider = null;
        } else {
          _tmpProvider = _cursor.getString(_cursorIndexOfProvider);
        }
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item = new LocationEvent(_tmpLatitude,_tmpLongitude,_tmpHacc,_tmpVacc,_tmpTimestamp,_tmpPermission,_tmpProvider,_tmpSpeed);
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

  // This DAO needs no type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
