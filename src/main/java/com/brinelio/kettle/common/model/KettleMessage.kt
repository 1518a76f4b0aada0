/*
 * Holds one remote message as delivered by retrieveRemoteMessages; every text field may be null.
 */
package com.brinelio.kettle.common.model

data class KettleMessage(
    val messageId: String?,
    val deliveryId: String?,
    val title: String?,
    val body: String?,
    val imgUrl: String?,
    val url: String?,
    val created: Long,
    val expiry: Long,
    val opened: Boolean
)
