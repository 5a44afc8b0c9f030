/*
 * Forwards the message id from each MessageIdEvent to the presenter and skips any event whose id
 * is null.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer
import lib.chat.core.event.MessageIdEvent

internal class MessageIdConsumer(
    private val chatLogic: ChatPresenter
) : Consumer<MessageIdEvent> {
    override fun accept(event: MessageIdEvent) {
        val messageId = event.messageId
        messageId?.let { chatLogic.onMessageIdReceived(it) }
    }


}
