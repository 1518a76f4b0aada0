/*
 * Callbacks for an annotation being added, updated or removed.
 */
package app.model;

public interface ChangeListener {

  void onAdded(Annotation annotation);

  void onUpdated(Annotation annotation);

  void onRemoved(Annotation annotation);
}
