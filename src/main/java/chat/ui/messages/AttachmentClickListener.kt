/*
 * On click, passes the message's attachment URL, or null when it has no attachment, to the
 * adapter's text action.
 */
package chat.ui.messages

import android.view.View
import com.valvolor.chat.model.message.Message

internal class AttachmentClickListener(private val adapter: MessageAdapter?, private val message: Message?) : View.OnClickListener {
    override fun onClick(view: View?) {
        val attachment = message!!.attachment
        adapter!!.onTextAction(attachment?.url)
    }

}
