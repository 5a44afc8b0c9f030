/*
 * For each string it receives, tells the presenter's adapter to redraw the whole list, if the
 * presenter has an adapter.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer

internal class MessageIdNotifyConsumer(
    private val chatLogic: ChatPresenter,
    private val message: Message
) : Consumer<String> {
    override fun accept(t: String?) {
        chatLogic.adapter()?.notifyDataSetChanged()
    }

}
