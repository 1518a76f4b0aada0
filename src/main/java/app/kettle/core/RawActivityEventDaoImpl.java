/*
 * Stores RawActivityEvent rows in the RawActivityEvent table and returns those whose end time
 * falls at or before a given time. An insert-or-replace adapter and a delete-by-id adapter are
 * built once in the constructor against the shared database handle. insert and delete each wrap
 * their adapter call in one transaction, while getUpTo runs a pooled query and maps the cursor
 * into objects with their ids set.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class RawActivityEventDaoImpl implements RawActivityEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RawActivityEvent> __insertionAdapterOfRawActivityEvent;

  private final EntityDeletionOrUpdateAdapter<RawActivityEvent> __deletionAdapterOfRawActivityEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RawActivityEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Six parameters in column order; an id of 0 goes in as NULL through nullif, and OR REPLACE
    // overwrites a row whose key conflicts.
    this.__insertionAdapterOfRawActivityEvent = new EntityInsertionAdapter<RawActivityEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `RawActivityEvent` (`type`,`startTime`,`endTime`,`createdTime`,`stepCount`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RawActivityEvent value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getEndTime());
        stmt.bindLong(4, value.getCreatedTime());
        // stepCount is bound as a double but read back with getFloat, so it keeps only float
        // precision on the way out.
        stmt.bindDouble(5, value.getStepCount());
        stmt.bindLong(6, value.getId());
      }
    };
    // Only the id is bound, so an event matches the row sharing its id whatever its other fields
    // hold.
    this.__deletionAdapterOfRawActivityEvent = new EntityDeletionOrUpdateAdapter<RawActivityEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RawActivityEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RawActivityEvent value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RawActivityEvent";
        return _query;
      }
    };
  }

  @Override
  public List<RawActivityEvent> getUpTo(long endTime) {
    // Filters on endTime but sorts by startTime: with events (start 10, end 50), (start 5, end 80)
    // and (start 20, end 40) and endTime = 60, the second is left out and the list is (10, 50)
    // then (20, 40).
    final String _sql = "SELECT * FROM RawActivityEvent WHERE endTime <= ? ORDER BY startTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * fixes no column order, so each index is looked up by name; a missing column
      // throws before any row is read.
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfStepCount = CursorUtil.getColumnIndexOrThrow(_cursor, "stepCount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<RawActivityEvent> _result = new ArrayList<RawActivityEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RawActivityEvent _item;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        final float _tmpStepCount;
        _tmpStepCount = _cursor.getFloat(_cursorIndexOfStepCount);
        // The id is not a constructor argument, so it is set after construction; delete relies on
        // it matching the stored row.
        _item = new RawActivityEvent(_tmpType,_tmpStartTime,_tmpEndTime,_tmpCreatedTime,_tmpStepCount);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and pooled query are freed in finally, even when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final List<RawActivityEvent> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes match on id within one bracket, and endTransaction() in finally runs even on failure.
      __deletionAdapterOfRawActivityEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RawActivityEvent e) {
    // If the adapter throws, setTransactionSuccessful() is skipped and endTransaction() rolls the
    // insert back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRawActivityEvent.insert(e);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
