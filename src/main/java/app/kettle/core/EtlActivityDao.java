/*
 * Declares insert, time-range reads, cutoff delete, full read and full clear for EtlActivity
 * objects.
 */
package app.kettle.core;

import java.util.List;

public interface EtlActivityDao {
  void insert(EtlActivity location);

  List<EtlActivity> getBetween(long start, long end);

  void deleteOlderThan(long last);

  List<EtlActivity> getAll();

  void deleteAll();
}
