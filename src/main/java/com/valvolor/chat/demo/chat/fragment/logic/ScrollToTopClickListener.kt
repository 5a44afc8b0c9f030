/*
 * On click, scrolls the chat view to position 0; the scroll button is left unchanged.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.view.View

internal class ScrollToTopClickListener(
    private val presenter: ChatPresenter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        presenter.chatView().scrollToPosition(0, false)
    }
}
