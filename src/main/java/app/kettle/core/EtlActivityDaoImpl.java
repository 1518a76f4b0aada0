/*
 * Stores and reads ETLActivity rows through Room. insert writes one object with INSERT OR REPLACE,
 * deleteOlderThan and deleteAll run shared DELETE statements, and getBetween and getAll turn rows
 * into EtlActivity objects, setting each id after construction. Each write runs in its own
 * transaction, which commits only when the statement finishes without throwing. Pooled statements,
 * queries and cursors are released or closed in finally. getBetween filters and orders by
 * startTime, while deleteOlderThan filters by endTime, so the two time cutoffs use different
 * columns.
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
 * Reads and writes ETLActivity rows. Writes run between __db.beginTransaction() and __db.endTransaction(), with __db.endTransaction() in
 * finally.
 */
public final class EtlActivityDaoImpl implements EtlActivityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfActivity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public EtlActivityDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivity = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a new EtlActivity with no chosen key is not
        // saved under key 0. Because of OR REPLACE, a nonzero id that matches an existing row
        // replaces that row.
        return "INSERT OR REPLACE INTO `ETLActivity` (`type`,`startTime`,`endTime`,`createdTime`,`stepCount`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object value) {
        bindEntity(stmt, (EtlActivity) value);
      }

      public void bindEntity(SupportSQLiteStatement stmt, EtlActivity value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, value.getStartTime());
        stmt.bindLong(3, value.getEndTime());
        stmt.bindLong(4, value.getCreatedTime());
        // stepCount is widened to a double for binding and read back with getFloat in both queries
        // below.
        stmt.bindDouble(5, value.getStepCount());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteOlder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters on endTime, inclusive: with a cutoff of 500, an activity ending at 500 is
        // deleted and one ending at 501 stays, whatever its startTime.
        final String _query = "DELETE FROM ETLActivity WHERE endTime <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ETLActivity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EtlActivity activity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds through bindEntity and executes once. The commit happens only if this call returns,
      // and this method does not write the new key back into activity.
      __insertionAdapterOfActivity.insert(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    // The value is bound before __db.beginTransaction(). The statement is handed back in finally, after __db.endTransaction().
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlder.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      // A throw here skips setTransactionSuccessful, so endTransaction rolls back and no rows are
      // deleted.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlder.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List getBetween(final long start, final long end) {
    // Selects by start time only, and both ends are inclusive. For start 100 and end 200, an
    // activity from 50 to 150 is left out, while one from 200 to 900 is included. Rows come back
    // with the earliest startTime first.
    final String _sql = "SELECT * FROM ETLActivity WHERE startTime >= ? AND startTime <= ? ORDER BY startTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdTime");
      final int _cursorIndexOfStepCount = CursorUtil.getColumnIndexOrThrow(_cursor, "stepCount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<EtlActivity> _result = new ArrayList<EtlActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EtlActivity _item;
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
        // The id is not a constructor argument, so it is set from the cursor after the object is
        // built.
        _item = new EtlActivity(_tmpType,_tmpStartTime,_tmpEndTime,_tmpCreatedTime,_tmpStepCount);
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

  @Override
  public List getAll() {
    // The columns are listed explicitly and in order, which is why the indices below are fixed at
    // 0 to 5; reordering this list means changing those numbers. There is no ORDER BY.
    final String _sql = "SELECT `ETLActivity`.`type` AS `type`, `ETLActivity`.`startTime` AS `startTime`, `ETLActivity`.`endTime` AS `endTime`, `ETLActivity`.`createdTime` AS `createdTime`, `ETLActivity`.`stepCount` AS `stepCount`, `ETLActivity`.`id` AS `id` FROM ETLActivity";
    // The query has no placeholders, so the pooled object is acquired for 0 arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfType = 0;
      final int _cursorIndexOfStartTime = 1;
      final int _cursorIndexOfEndTime = 2;
      final int _cursorIndexOfCreatedTime = 3;
      final int _cursorIndexOfStepCount = 4;
      final int _cursorIndexOfId = 5;
      final List<EtlActivity> _result = new ArrayList<EtlActivity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EtlActivity _item;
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
        _item = new EtlActivity(_tmpType,_tmpStartTime,_tmpEndTime,_tmpCreatedTime,_tmpStepCount);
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
