/*
 * Combines map, size and style listening with annotation creation; Defaults.initialize registers a
 * manager as a map listener.
 */
package app.model;

import app.map.MapListener;
import app.map.SizeChangedListener;
import app.map.StyleManagerListener;

public interface AnnotationManager extends MapListener, SizeChangedListener, StyleManagerListener {

  AnnotationOptions createAnnotation(AnnotationType annotationType, AnnotationData geometry);

  abstract class Defaults {

    public static void initialize(AnnotationManager annotations) {
      MapListener.Defaults.attach(annotations);
    }
  }
}
