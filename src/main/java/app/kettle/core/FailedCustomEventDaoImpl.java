package app.kettle.core;

import S1.A_2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FailedCustomEventDaoImpl implements FailedCustomEventDao {
    private final S1.u_2 database;
    private final S1.i_2 insertAdapter;
    private final S1.h_2 deleteAdapter;
    private final A_2 deleteAllStatement;

    public FailedCustomEventDaoImpl(S1.u_2 database) {
        this.database = database;
        insertAdapter = new S1.i_2(database) {
            @Override
            public String e() {
                // The column order here fixes bind indexes 1–4 in bindUpload.
                return "INSERT OR REPLACE INTO `FailedCustomEventUpload` (`jsonString`,`httpMethod`,`eventType`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            public void i(W1.k_2 statement, Object entity) {
                bindUpload(statement, (FailedCustomEventUpload) entity);
            }

            public void bindUpload(W1.k_2 statement, FailedCustomEventUpload upload) {
                if (upload.getJsonString() == null) {
                    statement.I1(1);
                } else {
                    statement.S0(1, upload.getJsonString());
                }
                if (upload.getHttpMethod() == null) {
                    statement.I1(2);
                } else {
                    statement.S0(2, upload.getHttpMethod());
                }
                statement.n1(3, upload.getEventType());
                statement.n1(4, upload.getId());
            }
        };
        deleteAdapter = new S1.h_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `FailedCustomEventUpload` WHERE `id` = ?";
            }

            @Override
            public void i(W1.k_2 statement, Object entity) {
                bindId(statement, (FailedCustomEventUpload) entity);
            }

            public void bindId(W1.k_2 statement, FailedCustomEventUpload upload) {
                // Deletion matches on id only.
                statement.n1(1, upload.getId());
            }
        };
        deleteAllStatement = new A_2(database) {
            @Override
            public String e() {
                return "DELETE FROM FailedCustomEventUpload";
            }
        };
    }

    public static List getConverterClasses() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        database.d();
        W1.k_2 statement = deleteAllStatement.b();
        database.e();
        try {
            statement.A();
            database.B();
        } finally {
            // Both calls run even when the delete throws.
            database.i();
            deleteAllStatement.h(statement);
        }
    }

    @Override
    public void delete(FailedCustomEventUpload failedCustomEventUpload) {
        database.d();
        database.e();
        try {
            deleteAdapter.j(failedCustomEventUpload);
            database.B();
        } finally {
            database.i();
        }
    }

    @Override
    public void insert(FailedCustomEventUpload failedCustomEventUpload) {
        database.d();
        database.e();
        try {
            insertAdapter.j(failedCustomEventUpload);
            database.B();
        } finally {
            database.i();
        }
    }

    @Override
    public List getAll() {
        // The aliases fix the column order that getAll reads by position: 0 jsonString, 1
        // httpMethod, 2 eventType, 3 id. Reordering the SELECT requires updating those indexes.
        S1.x_2 query = S1.x_2.i("SELECT `FailedCustomEventUpload`.`jsonString` AS `jsonString`, `FailedCustomEventUpload`.`httpMethod` AS `httpMethod`, `FailedCustomEventUpload`.`eventType` AS `eventType`, `FailedCustomEventUpload`.`id` AS `id` FROM FailedCustomEventUpload",
                0);
        database.d();
        Cursor cursor = U1.b_2.b(database, query, false, null);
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
            query.t();
        }
        return list;
    }
}
