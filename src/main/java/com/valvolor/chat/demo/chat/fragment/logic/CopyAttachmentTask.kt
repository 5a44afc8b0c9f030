/*
 * Copies a message's attachment from its content URI into the cache directory and uploads the copy
 * with uploadFile. Unlike CopyAndUploadLambda, it does not save or show the message itself.
 * Results flow back through AttachmentSuccessConsumer and AttachmentErrorConsumer, which read
 * chatLogic and message from this task. Without a view context, an attachment or a URI, the task
 * does nothing.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.os.ParcelFileDescriptor
import androidx.core.net.toUri
import com.valvolor.chat.model.attachment.Attachment
import com.valvolor.chat.model.message.Message
import lib.chat.core.ChatConfig
import lib.chat.core.util.FileHelper
import org.apache.commons.io.IOUtils
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

internal class CopyAttachmentTask(
    val chatLogic: ChatPresenter,
    val message: Message
) : Runnable {
    override fun run() {
        // With no context, no resolver or cache directory can be reached, so the whole task is
        // skipped silently.
        if (chatLogic.chatView().context != null) {
            message.attachment?.let { attachment: Attachment ->

                attachment.uri?.let { uri ->
                    val parcelFileDescriptor: ParcelFileDescriptor? = chatLogic.chatView()
                        .context?.contentResolver?.openFileDescriptor(uri.toUri(), "r", null)

                    val copiedFile: File? = if (parcelFileDescriptor != null) {
                        val inputStream = ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor)
                        val cacheDir: File? = chatLogic.chatView().context?.cacheDir
                        val contentResolver = chatLogic.chatView().context?.contentResolver
                        // The resolved name is cut to its last segment with File(it).name before
                        // it is joined to the cache directory.
                        val fileName: String? = contentResolver?.let {
                            chatLogic.getFileName(it, uri.toUri())
                        }?.let { File(it).name }

                        val file: File = File(cacheDir, fileName)

                        val outputStream: OutputStream = FileOutputStream(file)
                        // Closing the input also closes the descriptor.
                        inputStream.use { outputStream.use { IOUtils.copy(inputStream, outputStream) } }
                        file
                    } else {
                        null
                    }

                    copiedFile?.let { file ->
                        if (file.exists()) {
                            // A copy that FileHelper judges invalid is rejected instead of
                            // uploaded. A copy that does not exist is neither uploaded nor
                            // rejected.
                            if (!FileHelper.isInvalid(file)) {
                                // When ChatConfig has no sender id, an empty one is passed and the
                                // upload still goes ahead.
                                this.chatLogic.repository().uploadFile(
                                    ChatConfig.recipientId(),
                                    ChatConfig.senderId() ?: "",
                                    file,
                                    AttachmentSuccessConsumer(this),
                                    AttachmentErrorConsumer(this)
                                )
                            } else {
                                this.chatLogic.rejectAttachment(this.message)
                            }

                        }
                    }
                }
            }
        }
    }
}
