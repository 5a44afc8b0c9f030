/*
 * On click, forwards the message attachment's URL to the adapter's text action; adapter, message
 * and attachment must be non-null.
 */
package chat.ui.messages

import android.view.View
import com.valvolor.chat.model.message.Message

internal class CopyClickListener(private val adapter: MessageAdapter?, private val message: Message?) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter!!.onTextAction(message!!.attachment!!.url)
    }

}
