/*
 * Runnable that redraws every item of the presenter's adapter when one exists.
 */
package com.valvolor.chat.demo.chat.fragment.logic

internal class NotifyDataSetChangedTask(private val chatLogic: ChatPresenter) : Runnable {
    override fun run() {
        chatLogic.adapter()?.notifyDataSetChanged()
    }
}
