/*
 * Double-precision constants built from machine epsilon, the gap between 1.0 and the next double,
 * which is 2^-52. Its square root (about 1.49e-8), fourth root and their inverses are derived from
 * it.
 */
package app.numeric;

final class NumericConstants {

  public static final NumericConstants INSTANCE = new NumericConstants();

  public static final double LN_2 = Math.log(2);

  public static final double EPSILON = Math.ulp(1.0);

  public static final double SQRT_EPSILON = Math.sqrt(EPSILON);

  /**
   * Taken as the square root of the square root, 2^-13, about 1.22e-4.
   */
  public static final double FOURTH_ROOT_EPSILON = Math.sqrt(SQRT_EPSILON);

  public static final double INV_SQRT_EPSILON = 1.0 / SQRT_EPSILON;

  public static final double INV_FOURTH_ROOT_EPSILON = 1.0 / FOURTH_ROOT_EPSILON;

  private NumericConstants() {
  }
}
