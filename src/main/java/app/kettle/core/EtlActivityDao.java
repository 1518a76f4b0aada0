package app.kettle.core;

import java.util.List;

/**
 * Lists are raw, so callers cast the elements themselves.
 */
public interface EtlActivityDao {
  void insert(ETLBeaconEvent record);

  List<ETLBeaconEvent> getAll();

  void deleteAll();

  void deleteOlderThan(long timestamp);
}
