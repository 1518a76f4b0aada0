/*
 * Wraps a list of log events for serialization.
 */
package com.brinelio.kettle.core.model.dto

import app.kettle.core.LogEvent
import kotlinx.serialization.Serializable

/**
 * Encodes as one object whose events field holds the list.
 */
@Serializable
data class LogEventDto(val events: List<LogEvent>)
