package app.model;

/** The geometry and properties handed to AnnotationManager.createAnnotation. */
public interface AnnotationData {
}
