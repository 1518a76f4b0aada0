/*
 * Inserts raw activity events, lists those ended by a time, deletes given ones.
 */
package app.kettle.core;

import java.util.List;

public interface RawActivityEventDao {
  void insert(RawActivityEvent e);

  List<RawActivityEvent> getUpTo(long endTime);

  void delete(List<RawActivityEvent> events);
}
