package app.kettle.core;

import java.util.List;

/**
 * Inserts, deletes, queries by type, and clears stored location events.
 */
public interface ActivityEventDao {
  void insert(LocationEvent e);

  void delete(List<LocationEvent> events);

  List<LocationEvent> findByType(String type);

  List<LocationEvent> getAll();

  void deleteAll();
}
