/*
 * Pure functions that count years from 1900. Example: 1987 in 5-year buckets becomes index 87,
 * start 85, then 1985. floorMod makes pre-1900 years round down too, and a size of 0 throws.
 */
package core

/**
 * Coarsens a birth year into a bucket of years: a year becomes an index, the index is moved down
 * to the start of its bucket, and the index becomes a year again.
 */
object YearBucketing {
    private const val BASE_YEAR = 1900

    fun toYearIndex(year: Int): Int = year - BASE_YEAR

    /** The first index of the [size]-wide bucket that [index] falls in, e.g. 87 with 5 gives 85. */
    fun bucketStart(index: Int, size: Int): Int = index - Math.floorMod(index, size)

    fun fromYearIndex(index: Int): Int = index + BASE_YEAR
}
