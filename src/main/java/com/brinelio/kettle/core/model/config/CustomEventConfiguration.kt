/*
 * Serializable holder for an optional url, null by default.
 */
package com.brinelio.kettle.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class CustomEventConfiguration(
    val url: String? = null,
)
