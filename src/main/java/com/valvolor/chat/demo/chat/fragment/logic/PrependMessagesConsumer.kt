/*
 * Puts a loaded page of messages in front of the view model's current list and clears the loading
 * flag.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.MessageListWrapper
import io.reactivex.functions.Consumer

internal class PrependMessagesConsumer(
    private val viewModel: ChatViewModel
) : Consumer<MessageListWrapper?> {
    override fun accept(response: MessageListWrapper?) {
        val messages = viewModel.viewState.value?.messages
        // Walking the page backwards and inserting each at index 0 keeps the page's order: current
        // [x] plus page [a, b] gives [a, b, x]. A null current list gets nothing added.
        response?.messages?.let { loadedMessages ->
            for (index in loadedMessages.indices.reversed()) {
                // A message already listed (an overlapping load brought it) is left out.
                if (messages?.none { it?.id == loadedMessages[index].id } == true) messages.add(0, loadedMessages[index])
            }
        }
        // A null list is written back as a new empty list.
        viewModel.viewState.value = viewModel.viewState.value?.copy(
            isLoading = false,
            messages = messages ?: ArrayList()
        )
    }
}
