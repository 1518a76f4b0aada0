package app.kettle.core;

import java.util.List;

/**
 * In the shown implementation, getBetween returns events overlapping the window, exclusive at both
 * ends.
 */
public interface ActivityEventDao2 {
  List getBetween(long startTime, long endTime);

  void deleteAll();

  void deleteOlderThan(long timestamp);
}
