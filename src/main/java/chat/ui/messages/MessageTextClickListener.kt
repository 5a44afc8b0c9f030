/*
 * On click of the message text, hands the message to the adapter's message click handler.
 */
package chat.ui.messages

import android.view.View
import com.valvolor.chat.model.message.Message

internal class MessageTextClickListener(private val adapter: MessageAdapter?, private val message: Message?) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter!!.onMessageClick(message)
    }

}
