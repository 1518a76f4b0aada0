/*
 * Persists JailEvent records, each holding start and end times, start and end coordinates, three
 * distance figures and a location event count, in the JailEvent table. An insert-or-replace
 * adapter, a delete-by-id adapter and a shared delete-all statement are built once in the
 * constructor and reused. Each write runs in its own transaction, committed only if the statement
 * finishes, and getAll maps every row back with the id placed in the rowId property. Events read
 * by getAll can be passed to delete, which matches on that rowId alone.
 */
package app.kettle.core;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JailEventDaoImpl implements JailEventDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<JailEvent> __insertionAdapterOfJailEvent;

  private final EntityDeletionOrUpdateAdapter<JailEvent> __deletionAdapterOfJailEvent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public JailEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Eleven parameters in column order; the id, taken from getRowId(), goes through nullif, so a
    // rowId of 0 is stored as NULL, and OR REPLACE overwrites a row with a conflicting key.
    this.__insertionAdapterOfJailEvent = new EntityInsertionAdapter<JailEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `JailEvent` (`startTimestamp`,`endTimestamp`,`startLatitude`,`startLongitude`,`endLatitude`,`endLongitude`,`maxDistance`,`airDistance`,`distance`,`locationEventCount`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JailEvent value) {
        stmt.bindLong(1, value.getStartTimestamp());
        stmt.bindLong(2, value.getEndTimestamp());
        stmt.bindDouble(3, value.getStartLatitude());
        stmt.bindDouble(4, value.getStartLongitude());
        stmt.bindDouble(5, value.getEndLatitude());
        stmt.bindDouble(6, value.getEndLongitude());
        // The three distances and the event count are bound as longs here but read back with
        // getInt in getAll, so they must stay within int range to read back unchanged.
        stmt.bindLong(7, value.getMaxDistance());
        stmt.bindLong(8, value.getAirDistance());
        stmt.bindLong(9, value.getDistance());
        stmt.bindLong(10, value.getLocationEventCount());
        stmt.bindLong(11, value.getRowId());
      }
    };
    // Only the rowId is bound, so deletion ignores every other field of the passed event.
    this.__deletionAdapterOfJailEvent = new EntityDeletionOrUpdateAdapter<JailEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `JailEvent` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JailEvent value) {
        stmt.bindLong(1, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JailEvent";
        return _query;
      }
    };
  }

  @Override
  public void insert(final JailEvent jailEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfJailEvent.insert(jailEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<JailEvent> getAll() {
    // Columns are selected by name in a fixed order, so rows are read by position: 0 and 1 the
    // timestamps, 2 to 5 the coordinates, 6 to 9 the distances and count, 10 the id.
    final String _sql = "SELECT `JailEvent`.`startTimestamp` AS `startTimestamp`, `JailEvent`.`endTimestamp` AS `endTimestamp`, `JailEvent`.`startLatitude` AS `startLatitude`, `JailEvent`.`startLongitude` AS `startLongitude`, `JailEvent`.`endLatitude` AS `endLatitude`, `JailEvent`.`endLongitude` AS `endLongitude`, `JailEvent`.`maxDistance` AS `maxDistance`, `JailEvent`.`airDistance` AS `airDistance`, `JailEvent`.`distance` AS `distance`, `JailEvent`.`locationEventCount` AS `locationEventCount`, `JailEvent`.`id` AS `id` FROM JailEvent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized from the cursor count; an empty table gives an empty list, not null.
      final List<JailEvent> _result = new ArrayList<JailEvent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final JailEvent _item;
        final long _tmpStartTimestamp;
        _tmpStartTimestamp = _cursor.getLong(0);
        final long _tmpEndTimestamp;
        _tmpEndTimestamp = _cursor.getLong(1);
        final double _tmpStartLatitude;
        _tmpStartLatitude = _cursor.getDouble(2);
        final double _tmpStartLongitude;
        _tmpStartLongitude = _cursor.getDouble(3);
        final double _tmpEndLatitude;
        _tmpEndLatitude = _cursor.getDouble(4);
        final double _tmpEndLongitude;
        _tmpEndLongitude = _cursor.getDouble(5);
        final int _tmpMaxDistance;
        _tmpMaxDistance = _cursor.getInt(6);
        final int _tmpAirDistance;
        _tmpAirDistance = _cursor.getInt(7);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(8);
        final int _tmpLocationEventCount;
        _tmpLocationEventCount = _cursor.getInt(9);
        // The constructor takes ten fields; the id from position 10 is applied afterwards with
        // setRowId.
        _item = new JailEvent(_tmpStartTimestamp,_tmpEndTimestamp,_tmpStartLatitude,_tmpStartLongitude,_tmpEndLatitude,_tmpEndLongitude,_tmpMaxDistance,_tmpAirDistance,_tmpDistance,_tmpLocationEventCount);
        final long _tmpRowId;
        _tmpRowId = _cursor.getLong(10);
        _item.setRowId(_tmpRowId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final JailEvent jailEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single event is removed through handle; when no row has its rowId, nothing is deleted.
      __deletionAdapterOfJailEvent.handle(jailEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired outside the transaction and released in finally after
    // endTransaction(), so it is handed back even if the delete throws.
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
