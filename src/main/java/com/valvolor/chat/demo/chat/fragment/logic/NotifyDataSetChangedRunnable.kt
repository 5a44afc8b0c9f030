/*
 * Runnable that redraws the presenter's whole list adapter, if there is one.
 */
package com.valvolor.chat.demo.chat.fragment.logic

internal class NotifyDataSetChangedRunnable(
    val chatLogic: ChatPresenter
) : Runnable {
    override fun run() {
        chatLogic.adapter()?.notifyDataSetChanged()
    }
}
