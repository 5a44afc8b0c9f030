/*
 * Marks a message as failed by dropping it from the pending set and storage, setting its failed
 * flag and FAILED status, saving it again and refreshing the list.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus

internal class MarkFailedTask(
    private val chatLogic: ChatPresenter,
    private val message: Message
) : Runnable {
    override fun run() {
        message.id?.let { messageId ->
            chatLogic.repository().removePending(messageId)
            // The stored copy is deleted before the failed copy is saved. A message without an id
            // is left untouched.
            chatLogic.repository().deleteMessage(messageId)
            message.failed = true
            message.status = MessageStatus.FAILED
            chatLogic.repository().saveMessage(message)
            chatLogic.refreshMessages()
        }
    }
}
