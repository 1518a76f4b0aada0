package app.kettle.core;

import S1.EntityDeletionOrUpdateAdapter;
import S1.EntityInsertionAdapter;
import S1.RoomDatabase;
import S1.RoomSQLiteQuery;
import S1.SharedSQLiteStatement;

import W1.SupportSQLiteStatement;

import U1.CursorUtil;
import U1.DBUtil;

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
    this.__insertionAdapterOfRawActivityEvent = new EntityInsertionAdapter<RawActivityEvent>(__db) {
      @Override
      public String e() {
        // nullif maps an id of 0 to NULL so SQLite picks a new id. Non-zero ids replace their row.
        return "INSERT OR REPLACE INTO `RawActivityEvent` (`type`,`startTime`,`endTime`,`createdTime`,`stepCount`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void i(SupportSQLiteStatement stmt, RawActivityEvent value) {
        stmt.n1(1, value.getType());
        stmt.n1(2, value.getStartTime());
        stmt.n1(3, value.getEndTime());
        stmt.n1(4, value.getCreatedTime());
        stmt.F(5, value.getStepCount());
        stmt.n1(6, value.getId());
      }
    };
    this.__deletionAdapterOfRawActivityEvent = new EntityDeletionOrUpdateAdapter<RawActivityEvent>(__db) {
      @Override
      public String e() {
        return "DELETE FROM `RawActivityEvent` WHERE `id` = ?";
      }

      @Override
      public void i(SupportSQLiteStatement stmt, RawActivityEvent value) {
        stmt.n1(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM RawActivityEvent";
        return _query;
      }
    };
  }

  @Override
  public List<RawActivityEvent> getUpTo(long endTime) {
    // Filters on endTime but sorts by startTime. Events ending exactly at endTime are included.
    final String _sql = "SELECT * FROM RawActivityEvent WHERE endTime <= ? ORDER BY startTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.i(_sql, 1);
    int _argIndex = 1;
    _statement.n1(_argIndex, endTime);
    __db.d();
    final Cursor _cursor = DBUtil.b(__db, _statement, false, null);
    try {
      // SELECT * fixes no column order, so positions are found by column name.
      final int _cursorIndexOfType = CursorUtil.e(_cursor, "type");
      final int _cursorIndexOfStartTime = CursorUtil.e(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.e(_cursor, "endTime");
      final int _cursorIndexOfCreatedTime = CursorUtil.e(_cursor, "createdTime");
      final int _cursorIndexOfStepCount = CursorUtil.e(_cursor, "stepCount");
      final int _cursorIndexOfId = CursorUtil.e(_cursor, "id");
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
        // The constructor takes no id, so it is set afterwards from the id column.
        _item = new RawActivityEvent(_tmpType,_tmpStartTime,_tmpEndTime,_tmpCreatedTime,_tmpStepCount);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.t();
    }
  }

  @Override
  public void delete(final List<RawActivityEvent> events) {
    __db.d();
    __db.e();
    try {
      // Deletes match on id within one bracket, and i() in finally runs even on failure.
      __deletionAdapterOfRawActivityEvent.k(events);
      __db.B();
    } finally {
      __db.i();
    }
  }

  @Override
  public void insert(final RawActivityEvent e) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfRawActivityEvent.j(e);
      __db.B();
    } finally {
      __db.i();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
