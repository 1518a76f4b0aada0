/*
 * Names the gesture axes a map gesture may be limited to, each paired with a hyphenated lowercase
 * string.
 */
package app.map;

public enum GestureAxis {
  HORIZONTAL("horizontal"),
  VERTICAL("vertical"),
  HORIZONTAL_AND_VERTICAL("horizontal-and-vertical");

  private final String value;

  private GestureAxis(String value) {
    this.value = value;
  }
}
