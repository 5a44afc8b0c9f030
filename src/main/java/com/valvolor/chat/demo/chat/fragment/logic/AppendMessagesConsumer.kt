package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.MessageListWrapper
import chat.client.ui.common.bus.ChatEventBus
import chat.client.ui.events.NewMessageEvent
import io.reactivex.functions.Consumer

internal class AppendMessagesConsumer<T>(
    private val viewModel: ChatViewModel,
    private val loadType: Int
) : Consumer<MessageListWrapper?> {
    override fun accept(r: MessageListWrapper?) {
        val messages = viewModel.viewState.value?.messages
        // New messages go in before the last item of the list
        r?.messages?.forEach {
            if (messages != null) {
                // Each insert lands before the current last item, so order is kept. Example: [a,
                // z] plus b, c gives [a, b, c, z].
                messages.add(messages.lastIndex, it)
            }
        }
        // Requires a non-null response: r!! throws before the state is written.
        viewModel.viewState.value = viewModel.viewState.value?.copy(
            isLoading = false,
            messages = messages ?: ArrayList(),
            cursorRef = viewModel.createCursorRef(r!!.cursor, r.hasMore, loadType)
        )
        // Only load type 1 posts the last received message on the event bus.
        if (loadType != 1) {
            return
        }
        // last() requires a non-empty message list.
        r!!.messages?.last()?.let { message ->
            ChatEventBus.instance.post(
                NewMessageEvent(message.id)
            )
        }
    }
}
