/*
 * Builds an annotation for a source id from its options.
 */
package app.model;

public interface AnnotationFactory {

  Annotation create(String sourceId, AnnotationOptions options);
}
