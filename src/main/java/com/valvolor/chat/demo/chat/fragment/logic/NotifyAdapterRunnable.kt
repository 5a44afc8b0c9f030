/*
 * When run, tells the presenter's adapter, if there is one, that its whole data set changed.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message

internal class NotifyAdapterRunnable(private val presenter: ChatPresenter, private val message: Message?) : Runnable {
    override fun run() {
        presenter.adapter()?.notifyDataSetChanged()
    }
}
