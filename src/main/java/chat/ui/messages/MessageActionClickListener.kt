/*
 * On click, reports the message to the adapter's action listener along with the action the
 * MessageListener supplies, read at click time rather than at construction.
 */
package chat.ui.messages

import android.view.View
import chat.ui.messages.MessageAdapter.MessageListener
import com.valvolor.chat.model.message.Message

internal class MessageActionClickListener(private val adapter: MessageAdapter?, private val message: Message?, private val listener: MessageListener?) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter!!.actionListener.onMessageAction(message, listener!!.getAction())
    }

}
