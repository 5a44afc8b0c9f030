/*
 * On click, scrolls the chat view to position 0 and hides the scroll button, passing false to both
 * calls.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.view.View

internal class ResetScrollClickListener(
    private val presenter: ChatPresenter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.chatView().scrollToPosition(0, false)
        presenter.chatView().showScrollButton(false, false)
    }
}
