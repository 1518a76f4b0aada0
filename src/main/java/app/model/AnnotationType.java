/*
 * Lists four annotation kinds, each tagged with an integer code from 1 to 4.
 */
package app.model;

public enum AnnotationType {

  PolygonAnnotation(1),
  PolylineAnnotation(2),
  PointAnnotation(3),
  CircleAnnotation(4);

  @SuppressWarnings("unused")
  private int code;

  AnnotationType(int code) {
    this.code = code;
  }
}
