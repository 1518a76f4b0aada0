/*
 * Computes the hash once, at construction, by splitting the longitude and latitude ranges in turn
 * and packing every five choices into one base-32 character.
 */
package app.kettle.core

/**
 * The geohash of a coordinate: [precision] base-32 characters, each adding five bits that halve
 * the longitude and latitude ranges in turn. toString gives the hash, e.g. 57.64911, 10.40744 at
 * precision 6 gives "u4pruy".
 */
class Geohash(latitude: Double, longitude: Double, precision: Int) {
    private val hash: String

    init {
        val lat = doubleArrayOf(-90.0, 90.0)
        val lng = doubleArrayOf(-180.0, 180.0)
        val sb = StringBuilder()
        // even starts true, so the first bit splits longitude. For 10.40744 the midpoint 0 gives
        // bit 1 and keeps the range 0 to 180.
        var even = true
        var bit = 0
        var ch = 0
        // A precision of 0 or less leaves the hash empty.
        while (sb.length < precision) {
            val range = if (even) lng else lat
            val value = if (even) longitude else latitude
            val mid = (range[0] + range[1]) / 2
            ch = ch shl 1
            // A value equal to the midpoint goes to the upper half.
            if (value >= mid) {
                ch = ch or 1
                range[0] = mid
            } else {
                range[1] = mid
            }
            even = !even
            if (++bit == 5) {
                sb.append(BASE32[ch])
                bit = 0
                ch = 0
            }
        }
        hash = sb.toString()
    }

    override fun toString(): String = hash

    private companion object {
        const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"
    }
}
