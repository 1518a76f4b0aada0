/*
 * Names the sea and ground reference surfaces and exposes each one's lowercase string through
 * getValue.
 */
package app.map;

public enum ReferenceSurface {
  SEA("sea"),
  GROUND("ground");

  private final String value;

  private ReferenceSurface(String value) {
    this.value = value;
  }

  public final String getValue() {
    return this.value;
  }
}
