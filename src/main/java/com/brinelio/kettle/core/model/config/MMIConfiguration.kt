package com.brinelio.kettle.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * MMI configuration.
 */
@Serializable
data class MMIConfiguration(
    @SerialName("delayBetweenPrediction") val startDelay: Long = 17000,
    val enabled: Boolean = true,
    val beacons: List<Int> = arrayListOf(9998),
    val pairs: Map<Int, List<Int>?>? = mapOf(166 to arrayListOf(1337)),
    val filterEnabled: Boolean = true,
)
