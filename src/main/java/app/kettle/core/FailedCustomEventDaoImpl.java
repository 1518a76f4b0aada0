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

public final class FailedCustomEventDaoImpl implements FailedCustomEventDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public FailedCustomEventDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column order here fixes bind indexes 1–4 in bindUpload.
                return "INSERT OR REPLACE INTO `FailedCustomEventUpload` (`jsonString`,`httpMethod`,`eventType`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindUpload(statement, (FailedCustomEventUpload) entity);
            }

            public void bindUpload(SupportSQLiteStatement statement, FailedCustomEventUpload upload) {
                if (upload.getJsonString() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, upload.getJsonString());
                }
                if (upload.getHttpMethod() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, upload.getHttpMethod());
                }
                statement.bindLong(3, upload.getEventType());
                statement.bindLong(4, upload.getId());
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `FailedCustomEventUpload` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindId(statement, (FailedCustomEventUpload) entity);
            }

            public void bindId(SupportSQLiteStatement statement, FailedCustomEventUpload upload) {
                // Deletion matches on id only.
                statement.bindLong(1, upload.getId());
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM FailedCustomEventUpload";
            }
        };
    }

    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            // Both calls run even when the delete throws.
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public void delete(FailedCustomEventUpload failedCustomEventUpload) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handle(failedCustomEventUpload);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(FailedCustomEventUpload failedCustomEventUpload) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(failedCustomEventUpload);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List getAll() {
        // The aliases fix the column order that getAll reads by position: 0 jsonString, 1
        // httpMethod, 2 eventType, 3 id. Reordering the SELECT requires updating those indexes.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `FailedCustomEventUpload`.`jsonString` AS `jsonString`, `FailedCustomEventUpload`.`httpMethod` AS `httpMethod`, `FailedCustomEventUpload`.`eventType` AS `eventType`, `FailedCustomEventUpload`.`id` AS `id` FROM FailedCustomEventUpload",
                0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List list;
        try {
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String jsonString = cursor.isNull(0) ? null : cursor.getString(0);
                String httpMethod = cursor.isNull(1) ? null : cursor.getString(1);
                // eventType is read without a null check. Only jsonString and httpMethod can come
                // back null.
                int eventType = cursor.getInt(2);
                FailedCustomEventUpload upload = new FailedCustomEventUpload(jsonString, httpMethod, eventType);
                // The id is not a constructor argument, so it is applied afterwards.
                upload.setId(cursor.getLong(3));
                list.add(upload);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return list;
    }
}
