/*
 * EtlActivity is a serializable record of one activity: its type, start, end and creation times
 * and a step count. Two records count as equal when those five values match, and id plays no part
 * in equality, hashing or the text form.
 */
package app.kettle.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.brinelio.kettle.core.model.ETLActivity")
class EtlActivity(
    val type: Int,
    val startTime: Long,
    val endTime: Long,
    val createdTime: Long,
    val stepCount: Float
) {
    /**
     * This is mutable and sits outside the constructor, so it is not part of equals, hashCode or
     * toString. Two records with different ids but the same data are equal.
     */
    var id: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EtlActivity) return false
        return type == other.type &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            createdTime == other.createdTime &&
            stepCount.compareTo(other.stepCount) == 0
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + createdTime.hashCode()
        result = 31 * result + stepCount.hashCode()
        return result
    }

    override fun toString(): String {
        return "ETLActivity(type=$type, startTime=$startTime, endTime=$endTime, createdTime=$createdTime, stepCount=$stepCount)"
    }

}
