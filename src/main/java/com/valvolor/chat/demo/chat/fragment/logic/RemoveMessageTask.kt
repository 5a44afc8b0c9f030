/*
 * Deletes a message from storage and from the adapter, then refreshes the list. A message without
 * an id is ignored.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message

internal class RemoveMessageTask(
    private val chatLogic: ChatPresenter,
    private val message: Message
) : Runnable {
    override fun run() {
        message.id?.let { messageId ->
            chatLogic.repository().deleteMessage(messageId)
            chatLogic.adapter()?.removeMessage(messageId)
            chatLogic.refreshMessages()
        }
    }
}
