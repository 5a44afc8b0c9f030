/*
 * On long press, reports the message with the listener's retry action only when a message is
 * present; the press is consumed either way by returning true.
 */
package chat.ui.messages

import android.view.View
import chat.ui.messages.MessageAdapter.MessageListener
import com.valvolor.chat.model.message.Message

internal class MessageRetryLongClickListener(private val adapter: MessageAdapter?, private val message: Message?, private val listener: MessageListener?) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        if (message != null) {
            adapter!!.actionListener.onMessageAction(message, listener!!.getRetryAction())
        }
        return true
    }

}
