/*
 * After a delete call returns, removes the matching message from the view model's list and then
 * reports the message id to the success consumer.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.response.DeleteResponse
import io.reactivex.functions.Consumer

internal class RemoveMessageConsumer(
    private val viewModel: ChatViewModel,
    private val message: Message,
    private val onSuccess: Consumer<Any?>
) : Consumer<DeleteResponse?> {
    override fun accept(response: DeleteResponse?) {
        // With no list in state there is nothing to remove, and onSuccess is not called.
        val messages = viewModel.viewState.value?.messages ?: return
        // Match by server id, or by client id, when both sides have one
        val foundMessage = messages.find {
            (it?.id != null && it.id == message.id) ||
                    (it?.clientId != null && message.clientId != null && it.clientId == message.clientId)
        } ?: return
        // Only the first match is removed; the same, now changed, list is written back through
        // copy.
        messages.remove(foundMessage)
        viewModel.viewState.value = viewModel.viewState.value?.copy(messages = messages)

        // A null response still removes the message locally but skips onSuccess.
        if (response != null) {
            onSuccess.accept(message.id)
        }
    }
}
