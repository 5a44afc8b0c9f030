/*
 * Builds the chat screen around a ChatPresenter and the ChatViewModel's LiveData. onViewCreated
 * wires the list, input and buttons to presenter listeners, and each new view state refills the
 * adapter and toggles the retry button. The host calls setHandlers, the camera, gallery and file
 * launchers, and the picked-result methods. Each picked uri becomes a CREATED attachment message,
 * added through the presenter before its upload task or validation action runs in
 * presenter.execute. presenter.start and presenter.stop bracket the view's life, and the list is
 * reversed, so index 0, the newest message, sits at the bottom.
 */
package com.valvolor.chat.demo.chat.fragment.view

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ui.messages.MessageAdapter
import chat.ui.permission.GalleryPermissionDialog
import com.valvolor.chat.R
import com.valvolor.chat.demo.chat.fragment.logic.ChatPresenter
import com.valvolor.chat.demo.chat.fragment.logic.ChatViewModel
import com.valvolor.chat.demo.chat.fragment.logic.ImageValidationAction
import com.valvolor.chat.demo.chat.fragment.logic.ResetScrollClickListener
import com.valvolor.chat.demo.chat.fragment.logic.RetryClickListener
import com.valvolor.chat.demo.chat.fragment.logic.ScrollPagingListener
import com.valvolor.chat.demo.chat.fragment.logic.ScrollToTopClickListener
import com.valvolor.chat.demo.chat.fragment.logic.SendClickListener
import com.valvolor.chat.demo.chat.fragment.logic.UploadFileTask
import com.valvolor.chat.demo.imageviewer.ImageViewerActivity
import com.valvolor.chat.model.attachment.Attachment
import com.valvolor.chat.model.attachment.AttachmentType
import com.valvolor.chat.model.enums.PermissionDialogType
import com.valvolor.chat.model.message.Message
import com.valvolor.chat.model.message.MessageStatus
import com.valvolor.chat.model.message.MessageType
import lib.chat.core.ChatConfig
import lib.chat.core.event.FileNotValidHandler
import lib.chat.core.event.MessageInputClickHandler
import lib.chat.core.util.image.CapturedImage
import java.io.File
import java.util.UUID

/**
 * The chat screen: the room's messages, newest at the bottom, with the input, the send and
 * attachment buttons, and the hooks its host calls.
 */
class ChatFragment : Fragment(R.layout.fragment_chat) {
    /**
     * Set by setHandlers; the attach button calls its onClick, and while it is null that button
     * does nothing.
     */
    var messageInputClickHandler: MessageInputClickHandler? = null
    var fileNotValidHandler: FileNotValidHandler? = null
    /**
     * The adapter built in onViewCreated; rowOf looks a message up in its items.
     */
    var messageAdapter: MessageAdapter? = null
    /**
     * Assigned first thing in onViewCreated; onPageSelected checks isInitialized because the host
     * may call it before the view exists.
     */
    lateinit var presenter: ChatPresenter
    private var list: RecyclerView? = null
    private var input: EditText? = null
    private var scrollButton: View? = null

    /**
     * The input's current text, or null before onViewCreated has found the input.
     */
    val message: String? get() = input?.text?.toString()

    private val activity: AppCompatActivity get() = requireActivity() as AppCompatActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created before the adapter and listeners below, since they all capture it.
        presenter = ChatPresenter(this, ChatViewModelProvider(this)().get(ChatViewModel::class.java))
        val adapter = MessageAdapter(
            object : MessageAdapter.ActionListener {
                override fun onMessageAction(message: Message?, action: MessageAdapter.Action) {
                    // The null placeholder row gets no options; for any other row the presenter
                    // gets the message and its row view, whatever the action is.
                    message?.let { presenter.showOptions(it, rowOf(it)) }
                }
            }, ::copyText, ::openAttachment)
        messageAdapter = adapter
        // reverseLayout is true, so position 0, the newest message in the view model's
        // newest-first list, is drawn at the bottom, and the trailing null placeholder is drawn at
        // the top.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
        list = view.findViewById<RecyclerView>(R.id.messageList).apply {
            this.layoutManager = layoutManager
            this.adapter = adapter
            // The lambda forwards the value the paging listener produces to presenter.loadPage.
            addOnScrollListener(ScrollPagingListener(presenter, layoutManager, layoutManager) { presenter.loadPage(it) })
        }
        input = view.findViewById<EditText>(R.id.messageInput).apply { setOnClickListener(ScrollToTopClickListener(presenter)) }
        view.findViewById<View>(R.id.sendButton).setOnClickListener(SendClickListener(presenter))
        view.findViewById<View>(R.id.attachButton).setOnClickListener { messageInputClickHandler?.onClick() }
        scrollButton = view.findViewById<View>(R.id.scrollButton).apply { setOnClickListener(ResetScrollClickListener(presenter)) }
        val retryButton = view.findViewById<View>(R.id.retryButton)
        retryButton.setOnClickListener(RetryClickListener(presenter))
        // Load type 1 is the first page; in the view model it also asks again for the member id.
        presenter.callback = ChatPresenter.ActionCallback { presenter.loadPage(1) }
        // Each state replaces the adapter's items wholesale, placeholder included, and redraws
        // every row; viewLifecycleOwner stops delivery once the view is destroyed.
        presenter.viewModel.viewState.observe(viewLifecycleOwner) { state ->
            adapter.items.clear()
            adapter.items.addAll(state.messages)
            adapter.notifyDataSetChanged()
            // Retry shows only when nothing is loading and no page has set a cursorRef yet, e.g.
            // after the first fetch ended without one.
            retryButton.visibility =
                if (!state.isLoading && state.cursorRef == null) View.VISIBLE else View.GONE
        }
        // Called last, once the list, the listeners and the observer are all in place.
        presenter.start()
    }

    override fun onDestroyView() {
        // The presenter stops before the base class tears the view down.
        presenter.stop()
        super.onDestroyView()
    }

    fun scrollToPosition(position: Int, smooth: Boolean) {
        // post defers the scroll until after the pending layout pass, so a row just added through
        // notifyDataSetChanged can be reached.
        list?.post { if (smooth) list?.smoothScrollToPosition(position) else list?.scrollToPosition(position) }
    }

    /**
     * With the reversed layout, position 0 is the bottom row.
     */
    fun scrollToBottom() = scrollToPosition(0, true)

    fun showScrollButton(show: Boolean, animate: Boolean) {
        scrollButton?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun clearInput() {
        input?.setText("")
    }

    /**
     * Falls back to 0, the newest row, when there is no list or layout manager.
     */
    fun firstVisiblePosition() = (list?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0

    /** Copies the text to the clipboard; a null text does nothing. */
    private fun copyText(text: String?) {
        text?.let {
            (requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText(null, it))
        }
    }

    /** Opens the message's attachment by its url: a picture in the image viewer, any other file with ACTION_VIEW. */
    private fun openAttachment(message: Message?) {
        // A message without an attachment, or one whose attachment has no url yet, opens nothing.
        val attachment = message?.attachment
        attachment?.url?.let {
            startActivity(
                if (attachment.type == AttachmentType.Image) Intent(context, ImageViewerActivity::class.java).putExtra("imageUri", it)
                else Intent(Intent.ACTION_VIEW, Uri.parse(it))
            )
        }
    }

    /**
     * Uses the message's adapter index; when the message isn't in the items (-1) or its row isn't
     * bound, the whole list becomes the anchor, and list!! throws before onViewCreated.
     */
    private fun rowOf(message: Message): View =
        list?.findViewHolderForAdapterPosition(messageAdapter?.items?.indexOf(message) ?: -1)?.itemView ?: list!!

    /** The host's handlers: the attachment button's, and the one for a refused file. */
    fun setHandlers(messageInputClickHandler: MessageInputClickHandler?, fileNotValidHandler: FileNotValidHandler?) {
        this.messageInputClickHandler = messageInputClickHandler
        this.fileNotValidHandler = fileNotValidHandler
    }

    /** Takes a photo into a new file (result 172), after the camera and storage permission. */
    fun openCamera() {
        // Both permissions are needed; when either is missing, the dialog is shown with the
        // request it should run, and the camera is not started.
        if (!granted(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return askPermission(PermissionDialogType.CAMERA, CameraStoragePermissionRequest(activity))
        }
        // A timestamped name in the app's own pictures folder, kept in CapturedImage.file before
        // the camera starts.
        val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_${System.currentTimeMillis()}.jpg")
        CapturedImage.file = file
        // The camera writes through a FileProvider content URI; the !! throws when the host never
        // set fileProviderAuthority.
        val uri = FileProvider.getUriForFile(activity, ChatConfig.fileProviderAuthority!!, file)
        // Started from the activity, so the activity, not this fragment, receives result code 172.
        activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri), 172)
    }

    /** Picks pictures from the gallery (result 300), after the storage permission. */
    fun openGallery() {
        if (!granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return askPermission(PermissionDialogType.GALLERY, ReadStoragePermissionFallbackRequest(activity))
        }
        // Started from the activity, so result 300 goes to the activity's result handling.
        activity.startActivityForResult(pickIntent("image/*"), 300)
    }

    /** Picks files (result 301), after the storage permission. */
    fun openFiles() {
        if (!granted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return askPermission(PermissionDialogType.FILES, ReadStoragePermissionRequest(activity))
        }
        activity.startActivityForResult(pickIntent("*/*"), 301)
    }

    /** Each picked file is shown, copied and uploaded. */
    fun onFilesPicked(uris: List<Uri>) {
        // Each uri gets its own message and its own upload task, which receives the uri as a
        // string.
        uris.forEach {
            val message = attachmentMessage(AttachmentType.File, it)
            presenter.execute(UploadFileTask(activity, presenter, message, it.toString()))
        }
    }

    /** Each picked picture is shown, checked, framed and uploaded. */
    fun onImagesPicked(uris: List<Uri>) {
        uris.forEach { uri ->
            val action = ImageValidationAction(activity, presenter, attachmentMessage(AttachmentType.Image, uri))
            // The validation action runs as a block inside the presenter's execute.
            presenter.execute { action() }
        }
    }

    fun onImageCaptured(uri: Uri?) {
        // A null uri, such as from a cancelled capture, is ignored; otherwise it goes the same way
        // as one picked picture.
        uri?.let { onImagesPicked(listOf(it)) }
    }

    /** The chat page came into view: it catches up with the room (a page not made yet loads when it is). */
    fun onPageSelected() {
        // reloadMessages calls loadNewMessages, which loads the first page while no cursorRef
        // exists and otherwise fetches messages newer than the newest SENT one.
        if (this::presenter.isInitialized) presenter.repository().reloadMessages()
    }

    /** The chat page left the view. */
    fun onPageLeft() {
        // Hidden immediately, without animation.
        showScrollButton(false, false)
    }

    private fun attachmentMessage(type: AttachmentType, uri: Uri): Message {
        // The url stays null until the server's copy arrives; the file name comes from the content
        // resolver through the presenter.
        val attachment = Attachment(type, null, presenter.getFileName(activity.contentResolver, uri))
        // uri isn't a constructor parameter, so it is set after construction.
        attachment.uri = uri.toString()
        // A fresh UUID serves as the local id; the message starts as CREATED in the current room.
        val message = Message(
            id = UUID.randomUUID().toString(), recipientId = ChatConfig.recipientId(),
            messageType = MessageType.Attachment, status = MessageStatus.CREATED, attachment = attachment
        )
        // The message enters the list before it is returned, so it shows before its upload starts.
        presenter.addMessage(message)
        return message
    }

    /**
     * True only when every listed permission is granted.
     */
    private fun granted(vararg permissions: String) =
        permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }

    private fun askPermission(type: PermissionDialogType, request: () -> Unit) {
        GalleryPermissionDialog(request).apply { setPermissionType(type) }.show(parentFragmentManager, "permission")
    }

    /**
     * EXTRA_ALLOW_MULTIPLE lets the picker return several items, which the picked-result methods
     * take as a list.
     */
    private fun pickIntent(type: String) =
        Intent(Intent.ACTION_GET_CONTENT).setType(type).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
}
