package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message

internal class NotifyAdapterRunnable(private val presenter: ChatFragment2, private val message: Message?) : Runnable {
    /**
     * Refreshes every row, whatever message was passed in.
     */
    override fun run() {
        presenter.messageAdapter()?.notifyDataSetChanged()
    }
}
