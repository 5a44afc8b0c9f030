/*
 * Turns the text in the chat input into a new text message with a random UUID id and CREATED
 * status, then shows, stores and sends it.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.util.Log
import android.view.View
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import com.valvolor.chat.model.message.MessageType
import lib.chat.core.ChatConfig
import java.util.UUID

internal class SendClickListener(
    private val chatLogic: ChatPresenter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val text = chatLogic.chatView().message

        val message =
            Message(
                id = UUID.randomUUID().toString(),
                recipientId = ChatConfig.recipientId(),
                failed = false,
                message = text,
                messageType = MessageType.Text,
                status = MessageStatus.CREATED
            )
        Log.d("MSG", text)

        // The message is added to the list and saved before sendMessage is called. Afterwards the
        // view jumps to position 0 and the input is cleared.
        chatLogic.addMessage(message)
        chatLogic.repository().saveMessage(message)

        chatLogic.sendMessage(message)

        chatLogic.chatView().scrollToPosition(0, false)
        chatLogic.chatView().clearInput()
    }
}
