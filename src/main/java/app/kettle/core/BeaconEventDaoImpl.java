package app.kettle.core;

import S1.A_2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Columns are bound and read by name or position, so the SQL and the bind indexes must change
 * together.
 */
public final class BeaconEventDaoImpl implements BeaconEventDao {
    private final TelemetryCodec telemetryCodec = new TelemetryCodec();
    private final S1.u_2 database;
    private final S1.i_2 insertAdapter;
    private final S1.h_2 deleteAdapter;
    private final A_2 deleteAllStatement;

    public BeaconEventDaoImpl(S1.u_2 database) {
        this.database = database;
        insertAdapter = new S1.i_2(database) {
            @Override
            public String e() {
                // nullif maps an id of 0 to NULL, so 0 never reaches the id column as a value. The
                // same applies to FailedCustomEventUpload.
                return "INSERT OR REPLACE INTO `BeaconEvent` (`uuid`,`major`,`minor`,`macAddress`,`rssi`,`timestamp`,`calibratedPower`,`id`,`provider`,`telemetry`,`loc_latitude`,`loc_longitude`,`loc_hacc`,`loc_vacc`,`loc_timestamp`,`loc_permission`,`loc_provider`,`loc_speed`,`loc_id`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void i(W1.k_2 statement, Object entity) {
                bindEvent(statement, (BeaconEvent) entity);
            }

            // Each index is the 1-based position of its column in the INSERT list above, e.g. 8 is
            // id and 19 is loc_id.
            public void bindEvent(W1.k_2 statement, BeaconEvent event) {
                if (event.getUuid() == null) {
                    statement.I1(1);
                } else {
                    statement.S0(1, event.getUuid());
                }
                statement.n1(2, event.getMajor());
                statement.n1(3, event.getMinor());
                if (event.getMacAddress() == null) {
                    statement.I1(4);
                } else {
                    statement.S0(4, event.getMacAddress());
                }
                statement.n1(5, event.getRssi());
                statement.n1(6, event.getTimestamp());
                if (event.getCalibratedPower() == null) {
                    statement.I1(7);
                } else {
                    statement.n1(7, event.getCalibratedPower().intValue());
                }
                statement.n1(8, event.getId());
                if (event.getProvider() == null) {
                    statement.I1(9);
                } else {
                    statement.S0(9, event.getProvider());
                }
                // The codec's output is stored as text. A null result is bound the same way as the
                // other null fields.
                String telemetry = telemetryCodec.encode(event.getTelemetry());
                if (telemetry == null) {
                    statement.I1(10);
                } else {
                    statement.S0(10, telemetry);
                }
                // For a non-null location, latitude, longitude, hacc, timestamp, permission, speed
                // and id are always written. So a stored location never has every column null, and
                // it reads back as non-null.
                EventLocation location = event.getLocation();
                if (location != null) {
                    statement.F(11, location.getLatitude());
                    statement.F(12, location.getLongitude());
                    statement.F(13, location.getHorizontalAccuracy());
                    if (location.getVerticalAccuracy() == null) {
                        statement.I1(14);
                    } else {
                        statement.F(14, location.getVerticalAccuracy().floatValue());
                    }
                    statement.n1(15, location.getTimestamp());
                    statement.n1(16, location.getPermission());
                    if (location.getProvider() == null) {
                        statement.I1(17);
                    } else {
                        statement.S0(17, location.getProvider());
                    }
                    statement.F(18, location.getSpeed());
                    statement.n1(19, location.getId());
                } else {
                    // A missing location writes all nine loc_ columns the same way. The read path
                    // relies on this to rebuild a null location.
                    statement.I1(11);
                    statement.I1(12);
                    statement.I1(13);
                    statement.I1(14);
                    statement.I1(15);
                    statement.I1(16);
                    statement.I1(17);
                    statement.I1(18);
                    statement.I1(19);
                }
            }
        };
        deleteAdapter = new S1.h_2(database) {
            @Override
            public String e() {
                return "DELETE FROM `BeaconEvent` WHERE `id` = ?";
            }

            @Override
            public void i(W1.k_2 statement, Object entity) {
                bindId(statement, (BeaconEvent) entity);
            }

            // Deletion matches on id only; the other fields of the event are ignored.
            public void bindId(W1.k_2 statement, BeaconEvent event) {
                statement.n1(1, event.getId());
            }
        };
        deleteAllStatement = new A_2(database) {
            @Override
            public String e() {
                return "DELETE FROM BeaconEvent";
            }
        };
    }

    /**
     * No type converters are used; telemetry goes through the codec instead.
     */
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
            // Runs in finally so the statement is handed back whether or not the delete throws.
            database.i();
            deleteAllStatement.h(statement);
        }
    }

    @Override
    public void delete(List events) {
        database.d();
        database.e();
        try {
            deleteAdapter.k(events);
            database.B();
        } finally {
            database.i();
        }
    }

    @Override
    public void insert(BeaconEvent event) {
        database.d();
        database.e();
        try {
            insertAdapter.j(event);
            database.B();
        } finally {
            database.i();
        }
    }

    @Override
    public List getByProvider(String provider) {
        // LIKE treats % and _ in provider as wildcards. Under SQL rules, a null provider matches
        // no rows, because LIKE NULL is never true.
        S1.x_2 query = S1.x_2.i("SELECT * FROM BeaconEvent WHERE provider LIKE ?", 1);
        if (provider == null) {
            query.I1(1);
        } else {
            query.S0(1, provider);
        }
        database.d();
        Cursor cursor = U1.b_2.b(database, query, false, null);
        List list;
        try {
            // Indexes are looked up by name once before the loop, so the column order of SELECT *
            // does not matter.
            int uuidIndex = U1.a_2.e(cursor, "uuid");
            int majorIndex = U1.a_2.e(cursor, "major");
            int minorIndex = U1.a_2.e(cursor, "minor");
            int macAddressIndex = U1.a_2.e(cursor, "macAddress");
            int rssiIndex = U1.a_2.e(cursor, "rssi");
            int timestampIndex = U1.a_2.e(cursor, "timestamp");
            int calibratedPowerIndex = U1.a_2.e(cursor, "calibratedPower");
            int idIndex = U1.a_2.e(cursor, "id");
            int providerIndex = U1.a_2.e(cursor, "provider");
            int telemetryIndex = U1.a_2.e(cursor, "telemetry");
            int latitudeIndex = U1.a_2.e(cursor, "loc_latitude");
            int longitudeIndex = U1.a_2.e(cursor, "loc_longitude");
            int horizontalAccuracyIndex = U1.a_2.e(cursor, "loc_hacc");
            int verticalAccuracyIndex = U1.a_2.e(cursor, "loc_vacc");
            int locationTimestampIndex = U1.a_2.e(cursor, "loc_timestamp");
            int permissionIndex = U1.a_2.e(cursor, "loc_permission");
            int locationProviderIndex = U1.a_2.e(cursor, "loc_provider");
            int speedIndex = U1.a_2.e(cursor, "loc_speed");
            int locationIdIndex = U1.a_2.e(cursor, "loc_id");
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
                EventLocation location;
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
                    location = new EventLocation(latitude, longitude, horizontalAccuracy, verticalAccuracy, locationTimestamp, permission, locationProvider, speed);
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
                Telemetry telemetry;
                // A null column yields null telemetry without calling decode, so the codec never
                // sees null.
                if (telemetryJson == null) {
                    telemetry = null;
                } else {
                    telemetry = telemetryCodec.decode(telemetryJson);
                }
                event.setTelemetry(telemetry);
                list.add(event);
            }
        } finally {
            // The cursor is closed and the query released even if building an event throws.
            cursor.close();
            query.t();
        }
        return list;
    }
}
