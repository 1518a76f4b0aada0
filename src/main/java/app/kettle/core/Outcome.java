/*
 * Three result kinds, SUCCESS, FAIL and ERROR, carrying no data.
 */
package app.kettle.core;

public enum Outcome {
  SUCCESS,
  FAIL,
  ERROR
}
