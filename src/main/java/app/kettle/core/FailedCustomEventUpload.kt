/*
 * Holds one failed custom event upload; timestamp and id are declared in the body, so equals,
 * hashCode and copy ignore them.
 */
package app.kettle.core

data class FailedCustomEventUpload(
    val jsonString : String?,
    val httpMethod : String,
    val eventType : Int
){
    var timestamp : Long = 0L
    var id : Long = 0L

    companion object
}
