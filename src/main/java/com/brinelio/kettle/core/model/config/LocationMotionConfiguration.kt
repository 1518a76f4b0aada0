/*
 * Holds kotlinx-serializable defaults for start and end fence sizing and scaling, minimum start
 * and end movement, and an end loitering delay; three properties read different JSON keys than
 * their Kotlin names.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from decoded input fall back to these defaults, so input without minStartMeters
 * yields 17.
 */
@Serializable
data class LocationMotionConfiguration(
  val startFenceSize: Float = 20.0f,
  @SerialName(value = "minStartMeters")
  val minStartMovement: Int =  17,
  @SerialName(value = "minEndMeters")
  val minEndMovementMeters: Int = 19,
  @SerialName(value="endFenceSizeScale")
  val endFenceScale: Float  = 1.1f,
  val startFenceScale: Float = 1.1f,
  val endLoiteringDelay: Int = 60_000
)
