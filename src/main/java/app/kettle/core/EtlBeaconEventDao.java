/*
 * Storage contract for ETL beacon rows: insert, read all, delete all or by timestamp cutoff.
 */
package app.kettle.core;

import java.util.List;

/**
 * Stores ETLBeaconEvent rows, reads them all, and deletes them all or by timestamp cutoff.
 */
public interface EtlBeaconEventDao {
  void insert(ETLBeaconEvent record);

  List<ETLBeaconEvent> getAll();

  void deleteAll();

  void deleteOlderThan(long timestamp);
}
