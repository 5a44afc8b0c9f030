package chat.ui.messages

import android.view.View
import chat.ui.messages.MessageAdapter.MessageListener
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus

internal class SelectionClickListener(private val message: Message?, private val listener: MessageListener?) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Callbacks see the flag before the toggle below, so a selected message is being
        // deselected; unsent messages still toggle without notifying.
        if (message!!.status === MessageStatus.SENT) {
            if (message.isSelected) {
                listener!!.onDeselect()
            } else {
                listener!!.onSelect()
            }
        }
        message.isSelected = !message.isSelected
    }

}
