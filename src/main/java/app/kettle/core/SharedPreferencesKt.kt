/*
 * Stores a Double in SharedPreferences as its raw long bits, so reads return the exact bit pattern
 * written, NaN payloads included.
 */
package app.kettle.core

import android.content.SharedPreferences

fun SharedPreferences.getDouble(key: String, def: Double) = java.lang.Double.longBitsToDouble(getLong(key, java.lang.Double.doubleToRawLongBits(def)))

fun SharedPreferences.Editor.putDouble(key: String, value: Double): SharedPreferences.Editor = putLong(key, java.lang.Double.doubleToRawLongBits(value))
