package com.valvolor.chat.demo.chat.fragment.logic

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import lib.chat.core.ChatConfig

/**
 * The chat's list state. Newest message first; the list ends in a null placeholder row.
 */
class ChatViewModel : ViewModel() {
    data class ViewState(
        val isLoading: Boolean = false,
        val messages: MutableList<Message?> = arrayListOf(null),
        val cursorRef: CursorRef? = null
    )

    /** Where the next older page starts and whether there is one. */
    class CursorRef(val cursor: String?, val hasMore: Boolean)

    val viewState = MutableLiveData(ViewState())
    val repository by lazy { ChatRepository(this) }

    fun createCursorRef(cursor: String?, hasMore: Boolean, loadType: Int) = CursorRef(cursor, hasMore)

    /** Load type 1 is the first page; any other type is the next older page, while there is one. */
    fun loadMessages(loadType: Int) {
        val state = viewState.value ?: return
        val cursorRef = state.cursorRef
        if (state.isLoading || (loadType != 1 && cursorRef?.hasMore != true)) return
        viewState.value = state.copy(isLoading = true)
        // The first page, and each retry of it, asks for the member id (still null after a refusal).
        if (loadType == 1) repository.askMemberId()
        repository.api.messages(ChatConfig.recipientId(), cursorRef?.cursor.takeIf { loadType != 1 }, null, PAGE_SIZE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AppendMessagesConsumer(this, loadType), FetchErrorConsumer(this))
    }

    /** Puts the messages newer than the newest sent one at the top; before a first page, loads that. */
    fun loadNewMessages() {
        if (viewState.value?.cursorRef == null) return loadMessages(1)
        val newest = viewState.value?.messages?.firstOrNull { it?.status == MessageStatus.SENT }
        repository.api.messages(ChatConfig.recipientId(), null, newest?.id, PAGE_SIZE)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PrependMessagesConsumer(this), LoadErrorConsumer(this))
    }

    /** Deletes on the server; the list loses the message whether or not the server answers. */
    fun deleteMessage(message: Message, onSuccess: Consumer<Any?>) {
        val remove = RemoveMessageConsumer(this, message, onSuccess)
        repository.api.delete(ChatConfig.recipientId(), message.id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(remove) { remove.accept(null) }
    }

    override fun onCleared() {
        repository.close()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
