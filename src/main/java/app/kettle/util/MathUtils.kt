/*
 * Thin Double wrappers over Math.min and Math.max, so NaN and signed-zero results follow Math.
 */
package app.kettle.util

/** The smaller and larger of two coordinates. */
object MathUtils {
    fun min(a: Double, b: Double): Double = Math.min(a, b)

    fun max(a: Double, b: Double): Double = Math.max(a, b)
}
