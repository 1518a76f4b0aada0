/*
 * Holds an H3 cell index for serialization, with its JSON keys renamed from the property names.
 */
package com.brinelio.kettle.core.model.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class H3Dto(
    @SerialName("hexIndex")
    val hex: String,
    @SerialName("intIndex") val int: Long = 0,
    @SerialName("resClass") val resolutionClass: Int = 0,
    val isPentagon: Boolean = false
) {
    /**
     * Shows only the hex string after "h3-", leaving the other fields out.
     */
    override fun toString(): String {
        return "h3-$hex"
    }
}
