/*
 * Storage contract for the beacon events that DatabaseManager.onBeaconEvent inserts and later
 * removes in batches.
 */
package app.kettle.core;

import java.util.List;

/**
 * Stores beacon events, deletes them, and looks them up by provider. Lists are raw, so callers
 * cast the elements themselves.
 */
public interface BeaconEventStore {
  void insert(BeaconEvent event);

  void delete(List events);

  void deleteAll();

  List getByProvider(String provider);
}
