package com.valvolor.chat.demo.chat.fragment.logic

import android.view.View

internal class ResetScrollClickListener(
    private val presenter: ChatFragment2
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Moves to position 0, then hides the scroll button.
        presenter.listView.scrollToPosition(0, false)
        presenter.listView.showScrollButton(false, false)
    }
}
