/*
 * On click, reports the message to the adapter's action listener with the retry action taken from
 * the MessageListener at click time.
 */
package chat.ui.messages

import android.view.View
import chat.ui.messages.MessageAdapter.MessageListener
import com.valvolor.chat.model.message.Message

internal class MessageRetryClickListener(private val adapter: MessageAdapter?, private val message: Message?, private val listener: MessageListener?) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter!!.actionListener.onMessageAction(message, listener!!.getRetryAction())
    }

}
