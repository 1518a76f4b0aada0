/*
 * Inserts locations, lists those up to a timestamp, deletes given ones.
 */
package app.kettle.core;

import java.util.List;

public interface ActivityLocationDao {
  void insert(ActivityLocation location);

  List<ActivityLocation> getUpTo(long last);

  void delete(List<ActivityLocation> locations);
}
