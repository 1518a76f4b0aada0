/*
 * Names the map and viewport coordinate spaces and exposes each one's lowercase string value
 * through getValue.
 */
package app.map;

public enum CoordinateSpace {
  MAP("map"),
  VIEWPORT("viewport");

  private final String value;

  private CoordinateSpace(String value) {
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }
}
