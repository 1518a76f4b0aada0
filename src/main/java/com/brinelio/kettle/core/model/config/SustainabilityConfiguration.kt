/*
 * Serializable optional data URL; decodes to null when JSON omits it.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class SustainabilityConfiguration(
    val dataUrl: String? = null
)
