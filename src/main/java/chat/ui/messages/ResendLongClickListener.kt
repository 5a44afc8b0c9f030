/*
 * On long press, asks the adapter's action listener to resend the message with the listener's
 * resend action, but only when the message is sent and resendable.
 */
package chat.ui.messages

import android.view.View
import chat.ui.messages.MessageAdapter.MessageListener
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus

internal class ResendLongClickListener(private val adapter: MessageAdapter?, private val message: Message?, private val listener: MessageListener?) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (message!!.status === MessageStatus.SENT) {
            if (message.isResendable) {
                adapter!!.actionListener.onMessageAction(message, listener!!.getResendAction())
            }
        }
        // The press is consumed even when nothing is resent.
        return true
    }

}
