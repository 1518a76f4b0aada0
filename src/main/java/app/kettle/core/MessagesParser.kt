/*
 * Adapts a List<KettleMessage> callback into the String callback that fetchMessagesAsync expects:
 * invoking it decodes a JSON array of KettleMessageDto and copies each field, in order, into a
 * KettleMessage.
 */
package app.kettle.core

import com.brinelio.kettle.common.model.KettleMessage
import com.brinelio.kettle.core.model.dto.KettleMessageDto
import kotlinx.serialization.builtins.ListSerializer

internal class MessagesParser(
    private val onFinished: (List<KettleMessage>) -> Unit,
) : (String) -> Unit {

    override fun invoke(messagesString: String) = parseMessages(messagesString)

    private fun parseMessages(messagesString: String) {
        val messages = mutableListOf<KettleMessage>()
        try {
            // Blank text or "[]" skips decoding, so the callback gets an empty list.
            if (messagesString.isNotBlank() && messagesString != "[]") {
                JsonHelper.decode(
                    ListSerializer(KettleMessageDto.serializer()),
                    messagesString,
                ).forEach { m ->
                    messages += KettleMessage(
                        m.messageId,
                        m.deliveryId,
                        m.title,
                        m.body,
                        m.imgUrl,
                        m.url,
                        m.created,
                        m.expiry,
                        m.opened,
                    )
                }
            }
            onFinished.invoke(messages)
        } catch (_: Exception) {
            // Any failure still delivers the list collected so far; a decode error leaves it
            // empty, while an error mid-loop keeps the messages already added.
            onFinished.invoke(messages)
        }
    }

}
