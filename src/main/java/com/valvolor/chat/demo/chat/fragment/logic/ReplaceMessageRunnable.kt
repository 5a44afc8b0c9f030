/*
 * Swaps the repository message stored under the client id for the given one, then refreshes that
 * adapter row and notifies the presenter.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message

internal class ReplaceMessageRunnable(
    private val outer: PostMessageFunction,
    private val clientId: String,
    private val message: Message
) : Runnable {
    override fun run() {
        outer.presenter.repository().replace(clientId, message)
        outer.presenter.adapter()?.notifyMessageChanged(clientId)
        outer.presenter.onMessageReplaced()
    }
}
