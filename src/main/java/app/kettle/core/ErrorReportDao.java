/*
 * Storage contract for ErrorReport rows: insert, read all, delete a batch.
 */
package app.kettle.core;

import java.util.List;

/**
 * Lists are raw, so callers cast the elements themselves.
 */
public interface ErrorReportDao {

  void insert(ErrorReport report);

  List getAll();

  void delete(List events);
}
