package app.kettle.core;

import S1.A_2;
import S1.h_2;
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
 * Reads and deletes ActivityEvent rows. Each write runs between __db.e() and __db.i(), with
 * __db.i() in finally so it also runs on failure.
 */
public final class ActivityEventDaoImpl implements ActivityEventDao2 {
  private final u_2 __db;

  private final i_2 __insertionAdapterOfActivityEvent;

  private final h_2 __deletionAdapterOfActivityEvent;

  private final A_2 __preparedStmtOfDeleteAll;

  private final A_2 __preparedStmtOfDeleteOlder;

  public ActivityEventDaoImpl(u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityEvent = new i_2(__db) {
      @Override
      public String e() {
        // There are 28 columns and 28 parameters. id goes through nullif, so 0 becomes NULL.
        // uploaded comes after id, making it parameter 28, not 27.
        return "INSERT OR REPLACE INTO `ActivityEvent` (`type`,`startTime`,`endTime`,`startLatitude`,`startLongitude`,`endLatitude`,`endLongitude`,`distance`,`airDistance`,`maxDistance`,`timestamp`,`locationEventCount`,`locStartLatitude`,`locStartLongitude`,`locStartHacc`,`locStartVacc`,`locStartTimestamp`,`locStartPermission`,`locStartProvider`,`locEndLatitude`,`locEndLongitude`,`locEndHacc`,`locEndVacc`,`locEndTimestamp`,`locEndPermission`,`locEndProvider`,`id`,`uploaded`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void i(k_2 stmt, Object value) {
        bindEntity(stmt, (ActivityEvent) value);
      }

      // Positions must match the column list: 1 to 12 are the always-present trip fields, 13 to 19
      // the start location, 20 to 26 the end location, 27 is id and 28 is uploaded.
      public void bindEntity(k_2 stmt, ActivityEvent value) {
        stmt.n1(1, value.getType());
        stmt.n1(2, value.getStartTime());
        stmt.n1(3, value.getEndTime());
        stmt.F(4, value.getStartLatitude());
        stmt.F(5, value.getStartLongitude());
        stmt.F(6, value.getEndLatitude());
        stmt.F(7, value.getEndLongitude());
        stmt.n1(8, value.getDistance());
        stmt.n1(9, value.getAirDistance());
        stmt.n1(10, value.getMaxDistance());
        stmt.n1(11, value.getTimestamp());
        stmt.n1(12, value.getLocationEventCount());
        // Each loc* field is boxed and may be null. Every one is checked on its own, so a start or
        // end location can be partly filled.
        if (value.getLocStartLatitude() == null) {
          stmt.I1(13);
        } else {
          stmt.F(13, value.getLocStartLatitude());
        }
        if (value.getLocStartLongitude() == null) {
          stmt.I1(14);
        } else {
          stmt.F(14, value.getLocStartLongitude());
        }
        if (value.getLocStartHacc() == null) {
          stmt.I1(15);
        } else {
          stmt.F(15, value.getLocStartHacc().floatValue());
        }
        if (value.getLocStartVacc() == null) {
          stmt.I1(16);
        } else {
          stmt.F(16, value.getLocStartVacc().floatValue());
        }
        if (value.getLocStartTimestamp() == null) {
          stmt.I1(17);
        } else {
          stmt.n1(17, value.getLocStartTimestamp());
        }
        if (value.getLocStartPermission() == null) {
          stmt.I1(18);
        } else {
          stmt.n1(18, value.getLocStartPermission().intValue());
        }
        if (value.getLocStartProvider() == null) {
          stmt.I1(19);
        } else {
          stmt.S0(19, value.getLocStartProvider());
        }
        if (value.getLocEndLatitude() == null) {
          stmt.I1(20);
        } else {
          stmt.F(20, value.getLocEndLatitude());
        }
        if (value.getLocEndLongitude() == null) {
          stmt.I1(21);
        } else {
          stmt.F(21, value.getLocEndLongitude());
        }
        if (value.getLocEndHacc() == null) {
          stmt.I1(22);
        } else {
          stmt.F(22, value.getLocEndHacc().floatValue());
        }
        if (value.getLocEndVacc() == null) {
          stmt.I1(23);
        } else {
          stmt.F(23, value.getLocEndVacc().floatValue());
        }
        if (value.getLocEndTimestamp() == null) {
          stmt.I1(24);
        } else {
          stmt.n1(24, value.getLocEndTimestamp());
        }
        if (value.getLocEndPermission() == null) {
          stmt.I1(25);
        } else {
          stmt.n1(25, value.getLocEndPermission().intValue());
        }
        if (value.getLocEndProvider() == null) {
          stmt.I1(26);
        } else {
          stmt.S0(26, value.getLocEndProvider());
        }
        stmt.n1(27, value.getId());
        // SQLite has no boolean type, so uploaded is stored as 1 or 0.
        stmt.n1(28, (long) (value.getUploaded() ? 1 : 0));
      }
    };
    this.__deletionAdapterOfActivityEvent = new h_2(__db) {
      @Override
      public String e() {
        // Matches by id alone, so the other fields of the passed event play no part.
        return "DELETE FROM `ActivityEvent` WHERE `id` = ?";
      }

      @Override
      public void i(k_2 stmt, Object value) {
        bindPrimaryKey(stmt, (ActivityEvent) value);
      }

      public void bindPrimaryKey(k_2 stmt, ActivityEvent value) {
        stmt.n1(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new A_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM ActivityEvent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlder = new A_2(__db) {
      @Override
      public String e() {
        // The bound is inclusive and keyed on the timestamp column, not endTime. With 1000, a row
        // stamped exactly 1000 is deleted.
        final String _query = "DELETE FROM ActivityEvent WHERE timestamp <= ?";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    __db.d();
    // The statement is taken before __db.e() and handed back in finally, after __db.i().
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
  public void deleteOlderThan(final long timestamp) {
    __db.d();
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
  public List getBetween(final long startTime, final long endTime) {
    // This is an overlap test, exclusive at both ends: a row matches when its endTime is after
    // startTime and its startTime is before endTime. For a window of 100 to 200, rows 150 to 250
    // and 50 to 120 match. Rows 200 to 300 and 50 to 100 do not, because merely touching ends does
    // not count.
    final String _sql = "SELECT * FROM ActivityEvent WHERE (? < endTime) and (? > startTime)";
    final x_2 _statement = x_2.i(_sql, 2);
    int _argIndex = 1;
    _statement.n1(_argIndex, startTime);
    _argIndex = 2;
    _statement.n1(_argIndex, endTime);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // SELECT * has no fixed order, so indexes are looked up by column name.
      final int _cursorIndexOfType = a_2.e(_cursor, "type");
      final int _cursorIndexOfStartTime = a_2.e(_cursor, "startTime");
      final int _cursorIndexOfEndTime = a_2.e(_cursor, "endTime");
      final int _cursorIndexOfStartLatitude = a_2.e(_cursor, "startLatitude");
      final int _cursorIndexOfStartLongitude = a_2.e(_cursor, "startLongitude");
      final int _cursorIndexOfEndLatitude = a_2.e(_cursor, "endLatitude");
      final int _cursorIndexOfEndLongitude = a_2.e(_cursor, "endLongitude");
      final int _cursorIndexOfDistance = a_2.e(_cursor, "distance");
      final int _cursorIndexOfAirDistance = a_2.e(_cursor, "airDistance");
      final int _cursorIndexOfMaxDistance = a_2.e(_cursor, "maxDistance");
      final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
      final int _cursorIndexOfLocationEventCount = a_2.e(_cursor, "locationEventCount");
      final int _cursorIndexOfLocStartLatitude = a_2.e(_cursor, "locStartLatitude");
      final int _cursorIndexOfLocStartLongitude = a_2.e(_cursor, "locStartLongitude");
      final int _cursorIndexOfLocStartHacc = a_2.e(_cursor, "locStartHacc");
      final int _cursorIndexOfLocStartVacc = a_2.e(_cursor, "locStartVacc");
      final int _cursorIndexOfLocStartTimestamp = a_2.e(_cursor, "locStartTimestamp");
      final int _cursorIndexOfLocStartPermission = a_2.e(_cursor, "locStartPermission");
      final int _cursorIndexOfLocStartProvider = a_2.e(_cursor, "locStartProvider");
      final int _cursorIndexOfLocEndLatitude = a_2.e(_cursor, "locEndLatitude");
      final int _cursorIndexOfLocEndLongitude = a_2.e(_cursor, "locEndLongitude");
      final int _cursorIndexOfLocEndHacc = a_2.e(_cursor, "locEndHacc");
      final int _cursorIndexOfLocEndVacc = a_2.e(_cursor, "locEndVacc");
      final int _cursorIndexOfLocEndTimestamp = a_2.e(_cursor, "locEndTimestamp");
      final int _cursorIndexOfLocEndPermission = a_2.e(_cursor, "locEndPermission");
      final int _cursorIndexOfLocEndProvider = a_2.e(_cursor, "locEndProvider");
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfUploaded = a_2.e(_cursor, "uploaded");
      final List<ActivityEvent> _result = new ArrayList<ActivityEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityEvent _item;
        final int _tmpType;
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
        // Checking isNull first keeps a stored NULL apart from a stored 0. The result is a null
        // box rather than a zero value.
        final Double _tmpLocStartLatitude;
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
        // The constructor takes every field except id and uploaded, which are set afterwards.
        _item = new ActivityEvent(_tmpType,_tmpStartTime,_tmpEndTime,_tmpStartLatitude,_tmpStartLongitude,_tmpEndLatitude,_tmpEndLongitude,_tmpDistance,_tmpAirDistance,_tmpMaxDistance,_tmpTimestamp,_tmpLocationEventCount,_tmpLocStartLatitude,_tmpLocStartLongitude,_tmpLocStartHacc,_tmpLocStartVacc,_tmpLocStartTimestamp,_tmpLocStartPermission,_tmpLocStartProvider,_tmpLocEndLatitude,_tmpLocEndLongitude,_tmpLocEndHacc,_tmpLocEndVacc,_tmpLocEndTimestamp,_tmpLocEndPermission,_tmpLocEndProvider);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        // Any nonzero integer reads as true, not only 1.
        _tmpUploaded = _tmp != 0;
        _item.setUploaded(_tmpUploaded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before _statement.t(), and both run in finally.
      _cursor.close();
      _statement.t();
    }
  }

  // This DAO needs no type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
