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

/**
 * Columns are bound and read by name or position, so the SQL and the bind indexes must change
 * together.
 */
public final class BeaconEventDaoImpl implements BeaconEventStore {
    private final TelemetryCodec telemetryCodec = new TelemetryCodec();
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertAdapter;
    private final EntityDeletionOrUpdateAdapter deleteAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public BeaconEventDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // nullif maps an id of 0 to NULL, so 0 never reaches the id column as a value. The
                // same applies to FailedCustomEventUpload.
                return "INSERT OR REPLACE INTO `BeaconEvent` (`uuid`,`major`,`minor`,`macAddress`,`rssi`,`timestamp`,`calibratedPower`,`id`,`provider`,`telemetry`,`loc_latitude`,`loc_longitude`,`loc_hacc`,`loc_vacc`,`loc_timestamp`,`loc_permission`,`loc_provider`,`loc_speed`,`loc_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindEvent(statement, (BeaconEvent) entity);
            }

            // Each index is the 1-based position of its column in the INSERT list above, e.g. 8 is
            // id and 19 is loc_id.
            public void bindEvent(SupportSQLiteStatement statement, BeaconEvent event) {
                if (event.getUuid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, event.getUuid());
                }
                statement.bindLong(2, event.getMajor());
                statement.bindLong(3, event.getMinor());
                if (event.getMacAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, event.getMacAddress());
                }
                statement.bindLong(5, event.getRssi());
                statement.bindLong(6, event.getTimestamp());
                if (event.getCalibratedPower() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, event.getCalibratedPower().intValue());
                }
                statement.bindLong(8, event.getId());
                if (event.getProvider() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, event.getProvider());
                }
                // The codec's output is stored as text. A null result is bound the same way as the
                // other null fields.
                String telemetry = telemetryCodec.serialize(event.getTelemetry());
                if (telemetry == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, telemetry);
                }
                // For a non-null location, latitude, longitude, hacc, timestamp, permission, speed
                // and id are always written. So a stored location never has every column null, and
                // it reads back as non-null.
                LocationEvent location = event.getLocation();
                if (location != null) {
                    statement.bindDouble(11, location.getLatitude());
                    statement.bindDouble(12, location.getLongitude());
                    statement.bindDouble(13, location.getHacc());
                    if (location.getVacc() == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindDouble(14, location.getVacc().floatValue());
                    }
                    statement.bindLong(15, location.getTimestamp());
                    statement.bindLong(16, location.getPermission());
                    if (location.getProvider() == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, location.getProvider());
                    }
                    statement.bindDouble(18, location.getSpeed());
                    statement.bindLong(19, location.getId());
                } else {
                    // A missing location writes all nine loc_ columns the same way. The read path
                    // relies on this to rebuild a null location.
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                }
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BeaconEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                bindId(statement, (BeaconEvent) entity);
            }

            // Deletion matches on id only; the other fields of the event are ignored.
            public void bindId(SupportSQLiteStatement statement, BeaconEvent event) {
                statement.bindLong(1, event.getId());
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM BeaconEvent";
            }
        };
    }

    /**
     * No type converters are used; telemetry goes through the codec instead.
     */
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
            // Runs in finally so the statement is handed back whether or not the delete throws.
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public void delete(List events) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(events);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(BeaconEvent event) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(event);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List getByProvider(String provider) {
        // LIKE treats % and _ in provider as wildcards. Under SQL rules, a null provider matches
        // no rows, because LIKE NULL is never true.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BeaconEvent WHERE provider LIKE ?", 1);
        if (provider == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, provider);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        List list;
        try {
            // Indexes are looked up by name once before the loop, so the column order of SELECT *
            // does not matter.
            int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
            int majorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "major");
            int minorIndex = CursorUtil.getColumnIndexOrThrow(cursor, "minor");
            int macAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "macAddress");
            int rssiIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rssi");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int calibratedPowerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "calibratedPower");
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int providerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "provider");
            int telemetryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "telemetry");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_longitude");
            int horizontalAccuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_hacc");
            int verticalAccuracyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_vacc");
            int locationTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_timestamp");
            int permissionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_permission");
            int locationProviderIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_provider");
            int speedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_speed");
            int locationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "loc_id");
            // Sized from the row count so the list does not regrow while it is filled.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String uuid = cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex);
                int major = cursor.getInt(majorIndex);
                int minor = cursor.getInt(minorIndex);
                String macAddress = cursor.isNull(macAddressIndex) ? null : cursor.getString(macAddressIndex);
                int rssi = cursor.getInt(rssiIndex);
                long timestamp = cursor.getLong(timestampIndex);
                Integer calibratedPower = cursor.isNull(calibratedPowerIndex) ? null : Integer.valueOf(cursor.getInt(calibratedPowerIndex));
                LocationEvent location;
                // The embedded location is absent only when all of its columns are null
                if (cursor.isNull(latitudeIndex) && cursor.isNull(longitudeIndex) && cursor.isNull(horizontalAccuracyIndex) && cursor.isNull(verticalAccuracyIndex)
                        && cursor.isNull(locationTimestampIndex) && cursor.isNull(permissionIndex)
                        && (cursor.isNull(locationProviderIndex) && (cursor.isNull(speedIndex) && cursor.isNull(locationIdIndex)))) {
                    location = null;
                } else {
                    // Reached when at least one loc_ column is non-null; the nullable vacc and
                    // provider keep their nulls.
                    double latitude = cursor.getDouble(latitudeIndex);
                    double longitude = cursor.getDouble(longitudeIndex);
                    float horizontalAccuracy = cursor.getFloat(horizontalAccuracyIndex);
                    Float verticalAccuracy = cursor.isNull(verticalAccuracyIndex) ? null : Float.valueOf(cursor.getFloat(verticalAccuracyIndex));
                    long locationTimestamp = cursor.getLong(locationTimestampIndex);
                    int permission = cursor.getInt(permissionIndex);
                    String locationProvider = cursor.isNull(locationProviderIndex) ? null : cursor.getString(locationProviderIndex);
                    float speed = cursor.getFloat(speedIndex);
                    location = new LocationEvent(latitude, longitude, horizontalAccuracy, verticalAccuracy, locationTimestamp, permission, locationProvider, speed);
                    location.setId(cursor.getLong(locationIdIndex));
                }
                BeaconEvent event = new BeaconEvent(uuid, major, minor, macAddress, rssi, timestamp, calibratedPower, location);
                // The id and provider are set after construction because the constructor does not
                // take them.
                event.setId(cursor.getLong(idIndex));
                event.setProvider(cursor.isNull(providerIndex) ? null : cursor.getString(providerIndex));
                String telemetryJson;
                if (cursor.isNull(telemetryIndex)) {
                    telemetryJson = null;
                } else {
                    telemetryJson = cursor.getString(telemetryIndex);
                }
                TelemetryEvent telemetry;
                // A null column yields null telemetry without calling deserialize, so the codec never
                // sees null.
                if (telemetryJson == null) {
                    telemetry = null;
                } else {
                    telemetry = telemetryCodec.deserialize(telemetryJson);
                }
                event.setTelemetry(telemetry);
                list.add(event);
            }
        } finally {
            // The cursor is closed and the query released even if building an event throws.
            cursor.close();
            query.release();
        }
        return list;
    }
}
