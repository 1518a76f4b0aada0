/*
 * Storage contract for ETL location rows: insert, read all or by timestamp range, delete all or by
 * cutoff.
 */
package app.kettle.core;

import java.util.List;

/**
 * Declares the stored EtlLocation operations, including a timestamp-range lookup.
 */
public interface EtlLocationDao {

    void deleteAll();

    void deleteOlderThan(long timestamp);

    List<EtlLocation> getAll();

    public List<EtlLocation> getBetweenTimestamps(long start, long end);

    public void insert(EtlLocation location);

}
