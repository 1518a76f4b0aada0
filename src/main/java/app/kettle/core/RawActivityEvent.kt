/*
 * A serializable activity record holding a type, start and end times, creation time and step
 * count, stored under a fixed serial name.
 */
package app.kettle.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.brinelio.kettle.core.model.RawActivityEvent")
data class RawActivityEvent(val type: Int, val startTime: Long, val endTime: Long, val createdTime: Long, val stepCount: Float) {
    // Assigned after creation; not part of equals/hashCode/toString
    var id: Long = 0
}
