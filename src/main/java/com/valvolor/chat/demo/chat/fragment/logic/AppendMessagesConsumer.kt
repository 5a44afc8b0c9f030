package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.MessageListWrapper
import chat.client.ui.common.bus.ChatEventBus
import chat.client.ui.events.NewMessageEvent
import io.reactivex.functions.Consumer

internal class AppendMessagesConsumer(
    private val viewModel: ChatViewModel,
    private val loadType: Int
) : Consumer<MessageListWrapper?> {
    override fun accept(response: MessageListWrapper?) {
        val messages = viewModel.viewState.value?.messages
        // New messages go in before the last item of the list
        response?.messages?.forEach {
            if (messages != null) {
                // Each insert lands before the current last item, so order is kept. Example: [a,
                // z] plus b, c gives [a, b, c, z]; into an empty list it goes first.
                messages.add(messages.lastIndex.coerceAtLeast(0), it)
            }
        }
        // Requires a non-null response: the !! throws before the state is written.
        viewModel.viewState.value = viewModel.viewState.value?.copy(
            isLoading = false,
            messages = messages ?: ArrayList(),
            cursorRef = viewModel.createCursorRef(response!!.cursor, response.hasMore, loadType)
        )
        // Only load type 1 posts the last received message on the event bus.
        if (loadType != 1) {
            return
        }
        // An empty message list has no last message to post.
        response!!.messages?.lastOrNull()?.let { message ->
            ChatEventBus.instance.post(
                NewMessageEvent(message.id)
            )
        }
    }
}
