/*
 * Deletes and queries ActivityEvent rows through Room's RoomDatabase. deleteAll and
 * deleteOlderThan each borrow a shared, reusable DELETE statement, run it inside its own
 * transaction, then hand it back. getBetween borrows a pooled two-argument query, walks the cursor
 * and builds one ActivityEvent per row, setting id and uploaded after construction. deleteAll,
 * deleteOlderThan and getBetween all first assert that they are not inside a suspending Room
 * transaction, so they are meant for plain blocking calls. Statements, queries and cursors are
 * released or closed in finally blocks around the work that uses them.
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
 * Reads and deletes ActivityEvent rows. Each write runs between __db.beginTransaction() and __db.endTransaction(), with
 * __db.endTransaction() in finally so it also runs on failure.
 */
public final class ActivityEventDaoImpl implements ActivityEventDao {
  /**
   * Shared by every statement built in the constructor, and supplies the begin, mark-successful
   * and end calls that frame each delete.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfActivityEvent;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfActivityEvent;

  /**
   * Reusable compiled DELETE for the whole table. acquire hands out the compiled statement and
   * release must follow; otherwise the next caller compiles a fresh copy instead of reusing this
   * one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reusable DELETE with a single placeholder for the cutoff. deleteOlderThan binds index 1 on
   * each call before executing, which replaces any value left from an earlier call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlder;

  /**
   * Builds the adapters and shared statements once per instance. No SQL runs here, because a
   * SharedSQLiteStatement compiles its query only when it is first acquired.
   */
  public ActivityEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityEvent = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ActivityEvent` (`type`,`startTime`,`endTime`,`startLatitude`,`startLongitude`,`endLatitude`,`endLongitude`,`distance`,`airDistance`,`maxDistance`,`timestamp`,`locationEventCount`,`locStartLatitude`,`locStartLongitude`,`locStartHacc`,`locStartVacc`,`locStartTimestamp`,`locStartPermission`,`locStartProvider`,`locEndLatitude`,`locEndLongitude`,`locEndHacc`,`locEndVacc`,`locEndTimestamp`,`locEndPermission`,`locEndProvider`,`id`,`uploaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (ActivityEvent) value);
      }

      public void bindEntity(SupportSQLiteStatement stmt, ActivityEvent value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getEndTime());
        stmt.bindDouble(4, value.getStartLatitude());
        stmt.bindDouble(5, value.getStartLongitude());
        stmt.bindDouble(6, value.getEndLatitude());
        stmt.bindDouble(7, value.getEndLongitude());
        stmt.bindLong(8, value.getDistance());
        stmt.bindLong(9, value.getAirDistance());
        stmt.bindLong(10, value.getMaxDistance());
        stmt.bindLong(11, value.getTimestamp());
        stmt.bindLong(12, value.getLocationEventCount());
        if (value.getLocStartLatitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLocStartLatitude());
        }
        if (value.getLocStartLongitude() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindDouble(14, value.getLocStartLongitude());
        }
        if (value.getLocStartHacc() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getLocStartHacc().floatValue());
        }
        if (value.getLocStartVacc() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLocStartVacc().floatValue());
        }
        if (value.getLocStartTimestamp() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getLocStartTimestamp());
        }
        if (value.getLocStartPermission() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getLocStartPermission().intValue());
        }
        if (value.getLocStartProvider() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLocStartProvider());
        }
        if (value.getLocEndLatitude() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.getLocEndLatitude());
        }
        if (value.getLocEndLongitude() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindDouble(21, value.getLocEndLongitude());
        }
        if (value.getLocEndHacc() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindDouble(22, value.getLocEndHacc().floatValue());
        }
        if (value.getLocEndVacc() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindDouble(23, value.getLocEndVacc().floatValue());
        }
        if (value.getLocEndTimestamp() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getLocEndTimestamp());
        }
        if (value.getLocEndPermission() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getLocEndPermission().intValue());
        }
        if (value.getLocEndProvider() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getLocEndProvider());
        }
        stmt.bindLong(27, value.getId());
        stmt.bindLong(28, value.getUploaded() ? 1 : 0);
      }
    };
    this.__deletionAdapterOfActivityEvent = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ActivityEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindPrimaryKey(stmt, (ActivityEvent) value);
      }

      public void bindPrimaryKey(SupportSQLiteStatement stmt, ActivityEvent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ActivityEvent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive: with a cutoff of 1000, rows stamped 999 and 1000 are
        // removed and a row stamped 1001 stays.
        final String _query = "DELETE FROM ActivityEvent WHERE timestamp <= ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Room's guard against running this blocking call inside a suspending (coroutine) transaction;
    // in that case it throws before the database is touched.
    __db.assertNotSuspendingTransaction();
    // The statement is taken before __db.beginTransaction() and handed back in finally, after __db.endTransaction().
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The returned row count is ignored. On an empty table nothing is deleted and the
      // transaction still commits.
      _stmt.executeUpdateDelete();
      // Marks the transaction for commit. If executeUpdateDelete throws, this line is skipped and
      // endTransaction rolls back, so the table is either fully cleared or left as it was.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Removes every row whose timestamp column is at or before the given value; startTime and
   * endTime play no part in the choice.
   */
  @Override
  public void deleteOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlder.acquire();
    int _argIndex = 1;
    // The cutoff is bound before the transaction begins, and index 1 is the statement's only
    // placeholder. A failed delete rolls back the same way as in deleteAll.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful ran. A throw from executeUpdateDelete reaches
      // this line without it, so no rows are removed.
      __db.endTransaction();
      __preparedStmtOfDeleteOlder.release(_stmt);
    }
  }

  @Override
  public List getBetween(final long startTime, final long endTime) {
    // Finds events that overlap the window, with strict bounds: the first placeholder must be
    // below a row's endTime and the second above its startTime. For a window of 100 to 200, an
    // event from 50 to 120 matches. Events from 10 to 100 and from 200 to 300 do not, because
    // touching at an endpoint is not overlap. With no ORDER BY, rows come back in whatever order
    // SQLite yields.
    final String _sql = "SELECT * FROM ActivityEvent WHERE (? < endTime) and (? > startTime)";
    // Borrows a pooled query object declared for two arguments, matching the two placeholders;
    // release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // startTime fills the first placeholder and is compared with each row's endTime, while endTime
    // fills the second; swapping the two would select different rows.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal. From here on the cursor must be closed, and the
    // finally block does this even if building a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * fixes no column order, so each index is looked up by name once before the loop.
      // If a column is missing, this throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfStartLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startLatitude");
      final int _cursorIndexOfStartLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "startLongitude");
      final int _cursorIndexOfEndLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endLatitude");
      final int _cursorIndexOfEndLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "endLongitude");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfAirDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "airDistance");
      final int _cursorIndexOfMaxDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "maxDistance");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocationEventCount = CursorUtil.getColumnIndexOrThrow(_cursor, "locationEventCount");
      final int _cursorIndexOfLocStartLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartLatitude");
      final int _cursorIndexOfLocStartLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartLongitude");
      final int _cursorIndexOfLocStartHacc = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartHacc");
      final int _cursorIndexOfLocStartVacc = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartVacc");
      final int _cursorIndexOfLocStartTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartTimestamp");
      final int _cursorIndexOfLocStartPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartPermission");
      final int _cursorIndexOfLocStartProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locStartProvider");
      final int _cursorIndexOfLocEndLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndLatitude");
      final int _cursorIndexOfLocEndLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndLongitude");
      final int _cursorIndexOfLocEndHacc = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndHacc");
      final int _cursorIndexOfLocEndVacc = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndVacc");
      final int _cursorIndexOfLocEndTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndTimestamp");
      final int _cursorIndexOfLocEndPermission = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndPermission");
      final int _cursorIndexOfLocEndProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "locEndProvider");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      // getCount sizes the list up front. A window with no matches yields an empty list, not null.
      final List<ActivityEvent> _result = new ArrayList<ActivityEvent>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so an empty
      // cursor skips the loop entirely.
      while(_cursor.moveToNext()) {
        final ActivityEvent _item;
        final int _tmpType;
        // Columns from type through locationEventCount are read straight into primitives, with no
        // NULL check.
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final double _tmpStartLatitude;
        _tmpStartLatitude = _cursor.getDouble(_cursorIndexOfStartLatitude);
        final double _tmpStartLongitude;
        _tmpStartLongitude = _cursor.getDouble(_cursorIndexOfStartLongitude);
        final double _tmpEndLatitude;
        _tmpEndLatitude = _cursor.getDouble(_cursorIndexOfEndLatitude);
        final double _tmpEndLongitude;
        _tmpEndLongitude = _cursor.getDouble(_cursorIndexOfEndLongitude);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        final int _tmpAirDistance;
        _tmpAirDistance = _cursor.getInt(_cursorIndexOfAirDistance);
        final int _tmpMaxDistance;
        _tmpMaxDistance = _cursor.getInt(_cursorIndexOfMaxDistance);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpLocationEventCount;
        _tmpLocationEventCount = _cursor.getInt(_cursorIndexOfLocationEventCount);
        final Double _tmpLocStartLatitude;
        // Each loc* column is checked with isNull first, so a stored NULL becomes a Java null
        // rather than whatever getDouble, getFloat, getLong or getInt would return for NULL.
        if (_cursor.isNull(_cursorIndexOfLocStartLatitude)) {
          _tmpLocStartLatitude = null;
        } else {
          _tmpLocStartLatitude = _cursor.getDouble(_cursorIndexOfLocStartLatitude);
        }
        final Double _tmpLocStartLongitude;
        if (_cursor.isNull(_cursorIndexOfLocStartLongitude)) {
          _tmpLocStartLongitude = null;
        } else {
          _tmpLocStartLongitude = _cursor.getDouble(_cursorIndexOfLocStartLongitude);
        }
        final Float _tmpLocStartHacc;
        if (_cursor.isNull(_cursorIndexOfLocStartHacc)) {
          _tmpLocStartHacc = null;
        } else {
          _tmpLocStartHacc = _cursor.getFloat(_cursorIndexOfLocStartHacc);
        }
        final Float _tmpLocStartVacc;
        if (_cursor.isNull(_cursorIndexOfLocStartVacc)) {
          _tmpLocStartVacc = null;
        } else {
          _tmpLocStartVacc = _cursor.getFloat(_cursorIndexOfLocStartVacc);
        }
        final Long _tmpLocStartTimestamp;
        if (_cursor.isNull(_cursorIndexOfLocStartTimestamp)) {
          _tmpLocStartTimestamp = null;
        } else {
          _tmpLocStartTimestamp = _cursor.getLong(_cursorIndexOfLocStartTimestamp);
        }
        final Integer _tmpLocStartPermission;
        if (_cursor.isNull(_cursorIndexOfLocStartPermission)) {
          _tmpLocStartPermission = null;
        } else {
          _tmpLocStartPermission = _cursor.getInt(_cursorIndexOfLocStartPermission);
        }
        final String _tmpLocStartProvider;
        if (_cursor.isNull(_cursorIndexOfLocStartProvider)) {
          _tmpLocStartProvider = null;
        } else {
          _tmpLocStartProvider = _cursor.getString(_cursorIndexOfLocStartProvider);
        }
        final Double _tmpLocEndLatitude;
        if (_cursor.isNull(_cursorIndexOfLocEndLatitude)) {
          _tmpLocEndLatitude = null;
        } else {
          _tmpLocEndLatitude = _cursor.getDouble(_cursorIndexOfLocEndLatitude);
        }
        final Double _tmpLocEndLongitude;
        if (_cursor.isNull(_cursorIndexOfLocEndLongitude)) {
          _tmpLocEndLongitude = null;
        } else {
          _tmpLocEndLongitude = _cursor.getDouble(_cursorIndexOfLocEndLongitude);
        }
        final Float _tmpLocEndHacc;
        if (_cursor.isNull(_cursorIndexOfLocEndHacc)) {
          _tmpLocEndHacc = null;
        } else {
          _tmpLocEndHacc = _cursor.getFloat(_cursorIndexOfLocEndHacc);
        }
        final Float _tmpLocEndVacc;
        if (_cursor.isNull(_cursorIndexOfLocEndVacc)) {
          _tmpLocEndVacc = null;
        } else {
          _tmpLocEndVacc = _cursor.getFloat(_cursorIndexOfLocEndVacc);
        }
        final Long _tmpLocEndTimestamp;
        if (_cursor.isNull(_cursorIndexOfLocEndTimestamp)) {
          _tmpLocEndTimestamp = null;
        } else {
          _tmpLocEndTimestamp = _cursor.getLong(_cursorIndexOfLocEndTimestamp);
        }
        final Integer _tmpLocEndPermission;
        if (_cursor.isNull(_cursorIndexOfLocEndPermission)) {
          _tmpLocEndPermission = null;
        } else {
          _tmpLocEndPermission = _cursor.getInt(_cursorIndexOfLocEndPermission);
        }
        final String _tmpLocEndProvider;
        if (_cursor.isNull(_cursorIndexOfLocEndProvider)) {
          _tmpLocEndProvider = null;
        } else {
          _tmpLocEndProvider = _cursor.getString(_cursorIndexOfLocEndProvider);
        }
        // id and uploaded are not constructor arguments. They are read from the cursor and applied
        // through setters after the object is built.
        _item = new ActivityEvent(_tmpType,_tmpStartTime,_tmpEndTime,_tmpStartLatitude,_tmpStartLongitude,_tmpEndLatitude,_tmpEndLongitude,_tmpDistance,_tmpAirDistance,_tmpMaxDistance,_tmpTimestamp,_tmpLocationEventCount,_tmpLocStartLatitude,_tmpLocStartLongitude,_tmpLocStartHacc,_tmpLocStartVacc,_tmpLocStartTimestamp,_tmpLocStartPermission,_tmpLocStartProvider,_tmpLocEndLatitude,_tmpLocEndLongitude,_tmpLocEndHacc,_tmpLocEndVacc,_tmpLocEndTimestamp,_tmpLocEndPermission,_tmpLocEndProvider);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        // uploaded is stored as an integer: 0 reads as false, and any other value, not only 1,
        // reads as true.
        _tmpUploaded = _tmp != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      // The list is fully built before finally closes the cursor, so callers get a list that does
      // not depend on the cursor.
      return _result;
    } finally {
      // The cursor closes before _statement.release(), and both run in finally.
      _cursor.close();
      _statement.release();
    }
  }

  // This DAO needs no type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
