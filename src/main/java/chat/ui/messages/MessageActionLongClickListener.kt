/*
 * Long-press counterpart of the message action click: reports the message with the listener's
 * current action to the adapter's action listener, then returns true to consume the press.
 */
package chat.ui.messages

import android.view.View
import chat.ui.messages.MessageAdapter.MessageListener
import com.valvolor.chat.model.message.Message

internal class MessageActionLongClickListener(private val adapter: MessageAdapter?, private val message: Message?, private val listener: MessageListener?) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        adapter!!.actionListener.onMessageAction(message, listener!!.getAction())
        return true
    }

}
