/*
 * Builds the option list for a message and shows it in a drop-down anchored to the pressed view,
 * with a MessageOptionClickListener acting on the choice. invoke only forwards to
 * showMessageOptions, so this object can be passed where a (Message, View) function is expected.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.view.View
import com.valvolor.chat.model.common.DropDownModel
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageOption
import com.valvolor.chat.model.message.MessageStatus
import com.valvolor.chat.model.message.MessageType
import chat.client.ui.R
import chat.client.ui.widget.dropdown.DropDownDialog

internal class ShowOptionsFunction(val presenter: ChatPresenter) : Function2<Message, View, Unit> {
    override fun invoke(message: Message, anchor: View) {
        showMessageOptions(message, anchor)
    }

    fun showMessageOptions(message: Message, anchorView: View) {
        val options: MutableList<DropDownModel> = mutableListOf()
        // Unsent attachments can be sent again
        if (message.type == MessageType.Attachment && message.status != MessageStatus.SENT) {
            options.add(DropDownModel(MessageOption.RETRY.ordinal, R.string.chat_resend))
        }
        // Delete is offered for every message, so the list is never empty; a sent message or a
        // non-attachment message gets delete alone.
        options.add(DropDownModel(MessageOption.DELETE.ordinal, R.string.chat_delete_message))
        // If the chat view has no context, no dialog is shown and nothing else happens.
        presenter.chatView().context?.let {
            DropDownDialog(it, null).show(
                anchorView,
                options,
                MessageOptionClickListener(
                    outer = this,
                    anchor = anchorView,
                    options = options,
                    message = message
                ),
                { }
            )
        }
    }
}
