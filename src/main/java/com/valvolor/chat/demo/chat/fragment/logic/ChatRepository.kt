package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import lib.chat.core.ChatConfig
import lib.chat.core.data.api.ChatApi
import lib.chat.core.data.socket.ChatSocket
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat's data: the server API, the room socket, the stored messages and the sends still
 * waiting for their acknowledgement.
 */
class ChatRepository(private val viewModel: ChatViewModel) {
    val api: ChatApi = ChatApi.create()
    private val socket = ChatSocket()
    private val stored = ConcurrentHashMap<String, Message>()
    private val pending = ConcurrentHashMap<String, Message>()

    /** Asks the server for the member id of the access token; a refusal leaves it as it was. */
    fun askMemberId() {
        api.me().subscribe({ ChatConfig.memberId = it["id"] }, { })
    }

    fun saveMessage(message: Message) {
        message.id?.let { stored[it] = message }
    }

    fun deleteMessage(messageId: String) {
        stored.remove(messageId)
    }

    fun removePending(messageId: String) {
        pending.remove(messageId)
    }

    /** Sends a text message over the socket; its id goes as the client id. */
    fun send(message: Message, ack: MessageEventCallback) {
        val id = message.id ?: return
        pending[id] = message
        socket.send(
            JSONObject().put("clientId", id).put("recipientId", message.recipientId)
                .put("message", message.message).put("messageType", message.messageType?.name),
            ack
        )
    }

    /** The acknowledged copy takes the place of the message with this client id. */
    fun replace(clientId: String, message: Message) {
        val state = viewModel.viewState.value ?: return
        val index = state.messages.indexOfFirst { it?.id == clientId }
        if (index >= 0) {
            state.messages[index]?.id?.let { stored.remove(it) }
            state.messages[index] = message
        }
        saveMessage(message)
        viewModel.viewState.value = state.copy(messages = state.messages)
    }

    fun complete(clientId: String?) {
        clientId?.let { pending.remove(it) }
    }

    /** Uploads a new attachment; past the sender's limit the server's refusal is announced. */
    @Suppress("UNCHECKED_CAST")
    fun sendFile(recipientId: String?, senderId: String, file: File, onSuccess: Consumer<Message>, onError: Consumer<Boolean>) {
        upload(recipientId, senderId, file).doOnError(TooManyMessagesErrorConsumer(viewModel))
            .subscribe(NullSafeConsumer(onSuccess), FalseOnErrorConsumer(onError as Consumer<Boolean?>))
    }

    /** Uploads an attachment again. */
    @Suppress("UNCHECKED_CAST")
    fun uploadFile(recipientId: String?, senderId: String, file: File, onSuccess: Consumer<Message>, onError: Consumer<String>) {
        upload(recipientId, senderId, file)
            .subscribe(NullSafeMessageConsumer(onSuccess), ErrorForwardConsumer(onError as Consumer<String?>, null))
    }

    fun reloadMessages() {
        viewModel.loadNewMessages()
    }

    fun close() {
        socket.close()
    }

    private fun upload(recipientId: String?, senderId: String, file: File) =
        api.upload(recipientId, senderId, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
            .observeOn(AndroidSchedulers.mainThread())
}
