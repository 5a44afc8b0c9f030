/*
 * Acts on the option picked in a message's drop-down menu by calling the presenter reached through
 * the ShowOptionsFunction that built this listener.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.view.View
import com.valvolor.chat.model.attachment.AttachmentType
import com.valvolor.chat.model.common.DropDownModel
import com.valvolor.chat.model.message.Message
import chat.client.ui.R
import chat.client.ui.widget.dropdown.DropDownDialog

class MessageOptionClickListener internal constructor(
    private val outer: ShowOptionsFunction,
    private val anchor: View?,
    private val options: MutableList<DropDownModel>?,
    private val message: Message
) : DropDownDialog.OptionListener{
    override fun onSelected(dropDownModel: DropDownModel?) {
        // The chosen model's id is matched against string resource ids; a null model or any other
        // id does nothing.
        when(dropDownModel?.id) {
            R.string.chat_resend -> {
                // Resend depends on the attachment type: images and files have separate retry
                // calls, and any other type is not retried at all.
                if (message.attachment?.type == AttachmentType.Image) {
                    outer.presenter.retryImageMessage(message)
                }
                if (message.attachment?.type == AttachmentType.File) {
                    outer.presenter.retryFileMessage(message)
                }
            }
            R.string.chat_delete_message -> {
                outer.presenter.deleteMessage(message)
            }
        }
    }
}
