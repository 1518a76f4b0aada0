/*
 * Stores and reads error reports in the SDKException table through Room. The constructor compiles
 * two adapters from fixed SQL, and they are reused on every call. insert and delete each run in
 * their own transaction. getAll reads every row, oldest first, into ErrorReport objects. The
 * column order in the insert must match bind indexes 1 to 5.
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

/**
 * Reads and writes SDKException rows (ErrorReport). The report's source is the `from` column.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ErrorReportDaoImpl implements ErrorReportDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ErrorReport> __insertionAdapterOfErrorReport;

  private final EntityDeletionOrUpdateAdapter<ErrorReport> __deletionAdapterOfErrorReport;

  public ErrorReportDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfErrorReport = new EntityInsertionAdapter<ErrorReport>(__db) {
      @Override
      public String createQuery() {
        // from is quoted because it is an SQL keyword. nullif turns an id of 0 into NULL so the
        // database assigns a fresh id, while a nonzero id is stored as given and replaces a
        // conflicting row.
        return "INSERT OR REPLACE INTO `SDKException` (`from`,`cause`,`message`,`timestamp`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorReport value) {
        // Null text fields bind SQL NULL, since bindString does not accept null.
        if (value.getSource() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSource());
        }
        if (value.getCause() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCause());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessage());
        }
        stmt.bindLong(4, value.getTimestamp());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfErrorReport = new EntityDeletionOrUpdateAdapter<ErrorReport>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SDKException` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ErrorReport value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(final ErrorReport report) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert all or nothing: endTransaction in finally rolls back if the
    // insert threw before setTransactionSuccessful.
    __db.beginTransaction();
    try {
      __insertionAdapterOfErrorReport.insert(report);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ErrorReport> getAll() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM SDKException ORDER BY timestamp ASC", 0);
    __db.assertNotSuspendingTransaction();
    // With false and null, the query runs without copying the cursor and without a cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, so SELECT * works whatever the column order; a missing
      // column throws before any row is read.
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfCause = CursorUtil.getColumnIndexOrThrow(_cursor, "cause");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<ErrorReport> _result = new ArrayList<ErrorReport>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpSource = _cursor.isNull(_cursorIndexOfSource) ? null : _cursor.getString(_cursorIndexOfSource);
        final String _tmpCause = _cursor.isNull(_cursorIndexOfCause) ? null : _cursor.getString(_cursorIndexOfCause);
        final String _tmpMessage = _cursor.isNull(_cursorIndexOfMessage) ? null : _cursor.getString(_cursorIndexOfMessage);
        // The constructor takes no id, so it is set on the built object.
        final ErrorReport _item = new ErrorReport(_tmpSource, _tmpCause, _tmpMessage, _cursor.getLong(_cursorIndexOfTimestamp));
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final List events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is deleted by its id inside one transaction, so the batch goes in full or not
      // at all. Ids no longer in the table match nothing. An element that is not an ErrorReport
      // fails the cast in bind and rolls back the batch.
      __deletionAdapterOfErrorReport.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Every column is text or integer, so no type converters are listed.
    return Collections.emptyList();
  }
}
