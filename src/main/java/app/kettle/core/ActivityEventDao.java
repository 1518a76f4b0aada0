package app.kettle.core;

import java.util.List;

/**
 * In ActivityEventDaoImpl, getBetween returns events overlapping the window, exclusive at both
 * ends.
 */
public interface ActivityEventDao {
  List getBetween(long startTime, long endTime);

  void deleteAll();

  void deleteOlderThan(long timestamp);
}
