/*
 * Holds one error record with nullable source, cause and message plus a timestamp, and defines
 * value equality over those four fields.
 */
package app.kettle.core

class ErrorReport(val source: String?, val cause: String?, val message: String?, val timestamp: Long)
{
    /**
     * handledTime and id are mutable and left out of equals and hashCode, so two reports with the
     * same content compare equal whatever these hold.
     */
    var handledTime: Long = 0
    var id: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ErrorReport) return false

        if (source != other.source) return false
        if (cause != other.cause) return false
        if (message != other.message) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        var result = source?.hashCode() ?: 0
        result = 31 * result + (cause?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun toString(): String {
        return "SDKException(from=$source, cause=$cause, message=$message, timestamp=$timestamp)"
    }
}
