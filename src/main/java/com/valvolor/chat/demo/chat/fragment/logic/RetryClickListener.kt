/*
 * Click handler that runs the presenter's current action callback, if one is set.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.view.View

internal class RetryClickListener(
    private val chatLogic: ChatPresenter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        chatLogic.actionCallback()?.onAction()
    }
}
