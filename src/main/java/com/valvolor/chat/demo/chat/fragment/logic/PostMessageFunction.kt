/*
 * Replaces a message, keyed by its client id, with the given one by posting a
 * ReplaceMessageRunnable to the presenter's handler.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message

internal class PostMessageFunction(
    val presenter: ChatPresenter
) : Function2<String, Message, Boolean> {
    override fun invoke(clientId: String, message: Message): Boolean {
        return postClientMessage(clientId, message)
    }
    fun postClientMessage(clientId: String, message: Message): Boolean {
        // Returns what post reports; the replacement itself runs later, when the runnable is
        // executed.
        return presenter.handler().post(ReplaceMessageRunnable(this, clientId, message))
    }
}
