package com.valvolor.chat.model.message

import com.valvolor.chat.model.attachment.Attachment

/**
 * A chat message; the list rows and the chat logic read and update it in place.
 */
class Message(
    val id: String? = null,
    val recipientId: String? = null,
    var failed: Boolean = false,
    val message: String? = null,
    val messageType: MessageType? = null,
    var status: MessageStatus? = null,
    val isResendable: Boolean = false,
    var isSelected: Boolean = false,
    val attachment: Attachment? = null,
    val clientId: String? = null,
    var imagePath: String? = null,
    val localPath: String? = null
) {
    /**
     * The same field as messageType, under the name the readers use.
     */
    val type: MessageType?
        get() = messageType
}
