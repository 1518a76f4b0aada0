package app.model;

/**
 * Predicate deciding whether an annotation passes a filter.
 */
public interface ItemFilter {

  boolean accepts(Annotation annotation);
}
