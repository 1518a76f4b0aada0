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
 * Reads and writes LocationEvent rows. Each write runs between __db.e() and __db.i(). __db.i()
 * sits in a finally block, so it runs even when the statement throws.
 */
public final class LocationEventDaoImpl implements ActivityEventDao {
  private final u_2 __db;

  private final i_2 __insertionAdapterOfLocationEvent;

  private final h_2 __deletionAdapterOfLocationEvent;

  private final A_2 __preparedStmtOfDeleteById;

  private final A_2 __preparedStmtOfDeleteAll;

  public LocationEventDaoImpl(u_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEvent = new i_2(__db) {
      @Override
      public String e() {
        // Through nullif, an id of 0 is bound as NULL rather than 0. A row that clashes on a
        // unique key is replaced, not rejected.
        return "INSERT OR REPLACE INTO `LocationEvent` (`latitude`,`longitude`,`hacc`,`vacc`,`timestamp`,`permission`,`provider`,`speed`,`id`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void i(k_2 stmt, Object value) {
        bindEntity(stmt, (LocationEvent) value);
      }

      // Parameter positions follow the column list above, from 1 for latitude to 9 for id.
      // Reordering either side shifts every value into the wrong column.
      public void bindEntity(k_2 stmt, LocationEvent value) {
        stmt.F(1, value.getLatitude());
        stmt.F(2, value.getLongitude());
        stmt.F(3, value.getHacc());
        // vacc and provider are the only nullable fields in this entity, so each is checked before
        // binding.
        if (value.getVacc() == null) {
          stmt.I1(4);
        } else {
          stmt.F(4, value.getVacc().floatValue());
        }
        stmt.n1(5, value.getTimestamp());
        stmt.n1(6, value.getPermission());
        if (value.getProvider() == null) {
          stmt.I1(7);
        } else {
          stmt.S0(7, value.getProvider());
        }
        stmt.F(8, value.getSpeed());
        stmt.n1(9, value.getId());
      }
    };
    this.__deletionAdapterOfLocationEvent = new h_2(__db) {
      @Override
      public String e() {
        return "DELETE FROM `LocationEvent` WHERE `id` = ?";
      }

      @Override
      public void i(k_2 stmt, Object value) {
        bindPrimaryKey(stmt, (LocationEvent) value);
      }

      public void bindPrimaryKey(k_2 stmt, LocationEvent value) {
        stmt.n1(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new A_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM LocationEvent WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new A_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM LocationEvent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LocationEvent event) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfLocationEvent.j(event);
      __db.B();
    } finally {
      __db.i();
    }
  }

  @Override
  public void delete(final List events) {
    __db.d();
    __db.e();
    try {
      __deletionAdapterOfLocationEvent.k(events);
      __db.B();
    } finally {
      __db.i();
    }
  }

  @Override
  public void deleteAll() {
    __db.d();
    // The statement is taken before __db.e() and handed back in finally, after __db.i(), so it is
    // returned even when executing throws.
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
  public List findByType(final String type) {
    // type is a LIKE pattern, so % and _ in it act as wildcards, and SQLite compares ASCII letters
    // case-insensitively: "gps" also matches "GPS".
    final String _sql = "SELECT * FROM LocationEvent WHERE provider LIKE ?";
    final x_2 _statement = x_2.i(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.I1(_argIndex);
    } else {
      _statement.S0(_argIndex, type);
    }
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so each index is looked up by name.
      final int _cursorIndexOfLatitude = a_2.e(_cursor, "latitude");
      final int _cursorIndexOfLongitude = a_2.e(_cursor, "longitude");
      final int _cursorIndexOfHacc = a_2.e(_cursor, "hacc");
      final int _cursorIndexOfVacc = a_2.e(_cursor, "vacc");
      final int _cursorIndexOfTimestamp = a_2.e(_cursor, "timestamp");
      final int _cursorIndexOfPermission = a_2.e(_cursor, "permission");
      final int _cursorIndexOfProvider = a_2.e(_cursor, "provider");
      final int _cursorIndexOfSpeed = a_2.e(_cursor, "speed");
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      // The list is presized to the row count. An empty table yields an empty list, never null.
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
        // id is not a constructor argument, so it is set after construction.
        _item = new LocationEvent(_tmpLatitude,_tmpLongitude,_tmpHacc,_tmpVacc,_tmpTimestamp,_tmpPermission,_tmpProvider,_tmpSpeed);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes before _statement.t() runs, and both run on the exception path too.
      _cursor.close();
      _statement.t();
    }
  }

  @Override
  public List getAll() {
    final String _sql = "SELECT `LocationEvent`.`latitude` AS `latitude`, `LocationEvent`.`longitude` AS `longitude`, `LocationEvent`.`hacc` AS `hacc`, `LocationEvent`.`vacc` AS `vacc`, `LocationEvent`.`timestamp` AS `timestamp`, `LocationEvent`.`permission` AS `permission`, `LocationEvent`.`provider` AS `provider`, `LocationEvent`.`speed` AS `speed`, `LocationEvent`.`id` AS `id` FROM LocationEvent";
    final x_2 _statement = x_2.i(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // These fixed indexes match the alias order in the SELECT above. Adding or moving a column
      // there means renumbering here.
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
      _statement.t();
    }
  }

  // This DAO needs no type converters.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
