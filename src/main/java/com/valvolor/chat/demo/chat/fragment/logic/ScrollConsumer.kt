/*
 * On each refresh event, reloads the stored messages and then scrolls the list through ScrollTask.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer
import lib.chat.core.event.RefreshEvent

internal class ScrollConsumer(
    val chatLogic: ChatPresenter
) : Consumer<RefreshEvent> {

    override fun accept(e: RefreshEvent?) {
        chatLogic.repository().reloadMessages()
        // The task is posted to the presenter's handler with a 100 ms delay, so the scroll runs
        // after this call returns.
        chatLogic.handler().postDelayed(ScrollTask(this), 100)
    }

}
