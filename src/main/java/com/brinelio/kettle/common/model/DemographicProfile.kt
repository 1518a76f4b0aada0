/*
 * An immutable user profile stamped with its creation time; @JvmOverloads gives Java callers
 * constructors that omit trailing defaults.
 */
package com.brinelio.kettle.common.model

/**
 * What the user tells about themselves. A null field is not known.
 */
data class DemographicProfile @JvmOverloads constructor(
    val birthYear: Int? = null,
    val gender: Gender? = null,
    val timestamp: Long = System.currentTimeMillis(),
) {
    /** Sent and looked up by its numeric value. */
    enum class Gender(val numericValue: Int) {
        UNKNOWN(0),
        MALE(1),
        FEMALE(2),
    }
}
