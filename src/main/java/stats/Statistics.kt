/*
 * Two pure functions over float samples, each computed in double: a percentile interpolated
 * between ranks and a population standard deviation.
 */
package stats

import kotlin.math.sqrt

/**
 * Summary statistics for SensorCollector's features. An empty list gives NaN, like average().
 */
object Statistics {
    /**
     * The p-th percentile (0..100), interpolating linearly between the two nearest ranks.
     */
    fun percentile(values: List<Float>, p: Double): Double {
        if (values.isEmpty()) return Double.NaN
        val sorted = values.sorted()
        // Rank spans 0 to size - 1. For five values and p 90 it is 3.6, giving sorted[3] plus 0.6
        // of the gap to sorted[4].
        val rank = p / 100.0 * (sorted.size - 1)
        val lower = rank.toInt()
        val upper = minOf(lower + 1, sorted.size - 1)
        return sorted[lower] + (rank - lower) * (sorted[upper] - sorted[lower])
    }

    /**
     * The population standard deviation.
     */
    fun deviation(values: List<Float>): Double {
        if (values.isEmpty()) return Double.NaN
        val mean = values.average()
        return sqrt(values.sumOf { (it - mean) * (it - mean) } / values.size)
    }
}
