/*
 * Names the two bearing sources, each paired with a lowercase string value.
 */
package app.map;

public enum BearingSource {
  HEADING("heading"),
  COURSE("course");

  private final String value;

  private BearingSource(String value) {
    this.value = value;
  }
}
