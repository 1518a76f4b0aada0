package app.model;

/** The options an annotation is made from. */
public interface AnnotationOptions {
}
