package app.model;

/** One annotation shown on the map, as made by an AnnotationFactory. */
public interface Annotation {
}
