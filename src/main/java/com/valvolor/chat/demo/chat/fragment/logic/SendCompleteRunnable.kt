/*
 * When run, marks the message's client id as complete in the repository, then scrolls the chat to
 * the bottom.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message

internal class SendCompleteRunnable(
    private val presenter: ChatPresenter,
    private val message: Message
) : Runnable {
    override fun run() {
        presenter.repository().complete(message.clientId)
        presenter.chatView().scrollToBottom()
    }
}
