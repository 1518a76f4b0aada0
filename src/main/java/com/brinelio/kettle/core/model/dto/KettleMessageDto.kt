package com.brinelio.kettle.core.model.dto

import kotlinx.serialization.Serializable

/**
 * A remote message as /messaging/messages sends it; MessagesParser turns each into a KettleMessage.
 */
@Serializable
data class KettleMessageDto(
    val messageId: String? = null,
    val deliveryId: String? = null,
    val title: String? = null,
    val body: String? = null,
    val imgUrl: String? = null,
    val url: String? = null,
    val created: Long = 0L,
    val expiry: Long = 0L,
    val opened: Boolean = false,
)
