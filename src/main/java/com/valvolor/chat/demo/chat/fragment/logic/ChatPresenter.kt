package com.valvolor.chat.demo.chat.fragment.logic

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import app.events.DisposableManager
import app.events.EventBus
import chat.ui.messages.MessageAdapter
import com.valvolor.chat.demo.chat.fragment.view.ChatFragment
import com.valvolor.chat.model.message.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import lib.chat.core.data.api.ChatApi
import lib.chat.core.event.MessageIdEvent
import lib.chat.core.event.RefreshEvent
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * The chat screen's presenter: it keeps the list, the sends and the uploads of the ChatFragment
 * that it is given.
 */
class ChatPresenter(private val view: ChatFragment, val viewModel: ChatViewModel) {

    fun interface ActionCallback {
        fun onAction()
    }

    /** The message list as the presenter edits it: through the view state that the adapter shows. */
    inner class ListAdapter(private val adapter: MessageAdapter) {
        fun notifyDataSetChanged() = adapter.notifyDataSetChanged()

        fun notifyMessageChanged(clientId: String) {
            val index = adapter.items.indexOfFirst { it?.clientId == clientId || it?.id == clientId }
            if (index >= 0) adapter.notifyItemChanged(index)
        }

        fun removeMessage(messageId: String) {
            val state = viewModel.viewState.value ?: return
            if (state.messages.removeAll { it?.id == messageId }) {
                viewModel.viewState.value = state.copy(messages = state.messages)
            }
        }
    }

    var callback: ActionCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    private val disposables = DisposableManager()
    private val executor = Executors.newSingleThreadExecutor()

    fun chatView() = view
    fun adapter() = view.messageAdapter?.let { ListAdapter(it) }
    fun handler() = handler
    fun actionCallback() = callback
    fun repository() = viewModel.repository

    fun start() {
        disposables.add(EventBus.observe(MessageIdEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(MessageIdConsumer(this)))
        disposables.add(EventBus.observe(RefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScrollConsumer(this)))
        if (viewModel.viewState.value?.cursorRef == null) loadPage(1)
    }

    fun stop() {
        disposables.clear()
    }

    /** Runs copies and uploads away from the main thread. */
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    fun loadPage(page: Int) {
        viewModel.loadMessages(if (page <= 1) 1 else 2)
    }

    fun addMessage(message: Message) {
        val state = viewModel.viewState.value ?: return
        state.messages.add(0, message)
        viewModel.viewState.value = state.copy(messages = state.messages)
    }

    /** Text goes over the socket; an attachment travels by its upload. */
    fun sendMessage(message: Message) {
        if (message.attachment == null) {
            repository().send(message, MessageEventCallback(this, message, ACK_TIMEOUT))
        }
    }

    fun refreshMessages() {
        handler.post(NotifyDataSetChangedRunnable(this))
    }

    fun onMessageReplaced() {
        handler.post(NotifyAdapterRunnable(this, null))
    }

    /** A message that the list does not show yet makes it load the newer messages. */
    fun onMessageIdReceived(messageId: String) {
        if (viewModel.viewState.value?.messages?.none { it?.id == messageId } == true) {
            EventBus.post(RefreshEvent())
        }
    }

    /** The acknowledgement's second argument is the stored message. */
    fun onMessageAcknowledged(vararg args: Any?) {
        val message = (args.getOrNull(1) as? JSONObject)?.let {
            ChatApi.moshi.adapter(Message::class.java).fromJson(it.toString())
        } ?: return
        message.clientId?.let { PostMessageFunction(this)(it, message) }
        handler.post(SendCompleteRunnable(this, message))
    }

    fun onSendFailed(message: Message) {
        handler.post(MarkFailedTask(this, message))
    }

    /** The listed row with the message's id is marked: a saved picture uploads as a copy of its row. */
    fun onUploadFailed(message: Message) {
        handler.post(MarkFailedTask(this, viewModel.viewState.value?.messages?.find { it?.id == message.id } ?: message))
    }

    fun onFileUploaded(uploaded: Message, messageId: String?) {
        messageId?.let { PostMessageFunction(this)(it, uploaded) }
        handler.post(NotifyDataSetChangedTask(this))
    }

    /** A refused attachment leaves the list and the store, and the screen says so. */
    fun rejectAttachment(message: Message) {
        handler.post {
            RemoveMessageTask(this, message).run()
            view.fileNotValidHandler?.onFileNotValid()
        }
    }

    fun getFileName(contentResolver: ContentResolver, uri: Uri): String? =
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment

    /** Turns the picture upright as its EXIF data says, and scales it down to MAX_SIDE. */
    fun frameBitmap(activity: AppCompatActivity, bitmap: Bitmap, uri: Uri): Bitmap? {
        val orientation = activity.contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        val scale = minOf(1f, MAX_SIDE / maxOf(bitmap.width, bitmap.height).toFloat())
        val matrix = Matrix().apply { postRotate(degrees); postScale(scale, scale) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun saveBitmap(bitmap: Bitmap, message: Message) {
        SaveBitmapAction(this, bitmap, message)()
    }

    /** The saved picture is sent as the message's local file. */
    fun onImageSaved(message: Message) {
        val saved = Message(
            id = message.id, recipientId = message.recipientId, failed = message.failed,
            messageType = message.messageType, status = message.status,
            attachment = message.attachment, localPath = message.imagePath
        )
        UploadTask(view.requireActivity() as AppCompatActivity, this, saved).run()
    }

    /** Scrolls to the newest message when the list is within count rows of it, else offers the button. */
    fun scrollList(count: Int) {
        if (view.firstVisiblePosition() <= count) view.scrollToBottom() else view.showScrollButton(true, true)
    }

    fun retryImageMessage(message: Message) {
        execute(CopyAttachmentTask(this, message))
    }

    fun retryFileMessage(message: Message) {
        execute(CopyAttachmentTask(this, message))
    }

    @Suppress("UNCHECKED_CAST")
    fun deleteMessage(message: Message) {
        handler.post(RemoveMessageTask(this, message))
        viewModel.deleteMessage(message, MessageIdNotifyConsumer(this, message) as Consumer<Any?>)
    }

    /** Shows the message's options under the anchor. */
    fun showOptions(message: Message, anchor: android.view.View) {
        ShowOptionsFunction(this)(message, anchor)
    }

    companion object {
        const val ACK_TIMEOUT = 10_000L
        const val MAX_SIDE = 1280f
    }
}
