package app.kettle.core;

import S1.A_2;
import S1.i_2;
import S1.u_2;
import S1.x_2;

import U1.a_2;
import U1.b_2;

import W1.k_2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes ETLActivity rows. Writes run between __db.e() and __db.i(), with __db.i() in
 * finally.
 */
public final class EtlActivityDaoImpl implements LocationDao {
  private final u_2 __db;

  private final i_2 __insertionAdapterOfActivity;

  private final A_2 __preparedStmtOfDeleteOlder;

  private final A_2 __preparedStmtOfDeleteAll;

  public EtlActivityDaoImpl(u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivity = new i_2(__db) {
      @Override
      public String e() {
        // An id of 0 is bound as NULL via nullif. A row that clashes on a unique key replaces the
        // stored one.
        return "INSERT OR REPLACE INTO `ETLActivity` (`type`,`startTime`,`endTime`,`createdTime`,`stepCount`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void i(k_2 stmt, Object value) {
        bindEntity(stmt, (EtlActivity) value);
      }

      // Positions 1 to 6 follow the column list: type, startTime, endTime, createdTime, stepCount,
      // id.
      public void bindEntity(k_2 stmt, EtlActivity value) {
        stmt.n1(1, value.getType());
        stmt.n1(2, value.getStartTime());
        stmt.n1(3, value.getEndTime());
        stmt.n1(4, value.getCreatedTime());
        stmt.F(5, value.getStepCount());
        stmt.n1(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteOlder = new A_2(__db) {
      @Override
      public String e() {
        // The bound is inclusive and tested on endTime, not startTime. With timestamp 1000, a row
        // whose endTime is exactly 1000 is deleted too.
        final String _query = "DELETE FROM ETLActivity WHERE endTime <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new A_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM ETLActivity";
        return _query;
      }
    };
  }

  @Override
  public void insert(final EtlActivity activity) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfActivity.j(activity);
      __db.B();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteOlderThan(final long timestamp) {
    __db.d();
    // The value is bound before __db.e(). The statement is handed back in finally, after __db.i().
    final k_2 _stmt = __preparedStmtOfDeleteOlder.b();
    int _argIndex = 1;
    _stmt.n1(_argIndex, timestamp);
    __db.e();
    try {
      _stmt.A();
      __db.B();
    } finally {
      __db.i();
      __preparedStmtOfDeleteOlder.h(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteAll.b();
    __db.e();
    try {
      _stmt.A();
      __db.B();
    } finally {
      __db.i();
      __preparedStmtOfDeleteAll.h(_stmt);
    }
  }

  @Override
  public List getBetween(final long start, final long end) {
    // Both bounds are inclusive and only startTime is tested. For start 100 and end 200, a row
    // running from 190 to 500 is returned, while one from 50 to 150 is not. Rows come back in
    // ascending startTime.
    final String _sql = "SELECT * FROM ETLActivity WHERE startTime >= ? AND startTime <= ? ORDER BY startTime ASC";
    final x_2 _statement = x_2.i(_sql, 2);
    int _argIndex = 1;
    _statement.n1(_argIndex, start);
    _argIndex = 2;
    _statement.n1(_argIndex, end);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // SELECT * has no fixed order, so indexes are found by column name.
      final int _cursorIndexOfType = a_2.e(_cursor, "type");
      final int _cursorIndexOfStartTime = a_2.e(_cursor, "startTime");
      final int _cursorIndexOfEndTime = a_2.e(_cursor, "endTime");
      final int _cursorIndexOfCreatedTime = a_2.e(_cursor, "createdTime");
      final int _cursorIndexOfStepCount = a_2.e(_cursor, "stepCount");
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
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
        // id is not a constructor argument, so it is set afterwards.
        _item = new EtlActivity(_tmpType,_tmpStartTime,_tmpEndTime,_tmpCreatedTime,_tmpStepCount);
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
  public List getAll() {
    final String _sql = "SELECT `ETLActivity`.`type` AS `type`, `ETLActivity`.`startTime` AS `startTime`, `ETLActivity`.`endTime` AS `endTime`, `ETLActivity`.`createdTime` AS `createdTime`, `ETLActivity`.`stepCount` AS `stepCount`, `ETLActivity`.`id` AS `id` FROM ETLActivity";
    final x_2 _statement = x_2.i(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // These fixed indexes follow the alias order in the SELECT above, so keep both in step.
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
      _statement.t();
    }
  }

  // This DAO needs no type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
