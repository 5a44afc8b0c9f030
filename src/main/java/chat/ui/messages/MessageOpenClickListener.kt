/*
 * On click, hands the message, which may be null, to the adapter's message click handler.
 */
package chat.ui.messages

import android.view.View
import com.valvolor.chat.model.message.Message

internal class MessageOpenClickListener(private val adapter: MessageAdapter?, private val message: Message?) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter!!.onMessageClick(message)
    }

}
