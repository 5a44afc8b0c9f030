package com.valvolor.chat.demo.chat.fragment.logic

import android.util.Log
import android.view.View
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import com.valvolor.chat.model.message.MessageType
import lib.chat.core.ChatConfig
import java.util.UUID

/**
 * Turns the current input text into a new text message and sends it.
 */
internal class SendClickListener(
    private val chatLogic: ChatPresenter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val message = chatLogic.chatView().message

        // Each click gets a fresh random UUID id, so repeated clicks never share an id.
        val message_ =
            Message(
                id = UUID.randomUUID().toString(),
                recipientId = ChatConfig.recipientId(),
                failed = false,
                message = message,
                messageType = MessageType.Text,
                status = MessageStatus.CREATED
            )
        Log.d("MSG", message)

        // Shown first, then stored, then sent; the input is cleared only after it was read.
        chatLogic.addMessage(message_)
        chatLogic.repository().saveMessage(message_)

        chatLogic.sendMessage(message_)

        chatLogic.chatView().scrollToPosition(0, false)
        chatLogic.chatView().clearInput()
    }
}
