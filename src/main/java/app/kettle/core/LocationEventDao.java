package app.kettle.core;

import java.util.List;

/**
 * Inserts, deletes, queries by provider, and clears stored location events.
 */
public interface LocationEventDao {
  void insert(LocationEvent e);

  void delete(List<LocationEvent> events);

  List<LocationEvent> findByProvider(String provider);

  List<LocationEvent> getAll();

  void deleteAll();
}
