/*
 * Copies the content behind a URI into the app cache directory, checks the copy, sends it as a
 * file, and then records and shows the message. The task supplies the presenter and the pending
 * message. SendSuccessConsumer and SendErrorConsumer hold this object and route the send result
 * back through the task. The lambda is invoked with a file path, which is used only for image
 * validation, and a sender id.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.net.Uri
import android.os.ParcelFileDescriptor
import lib.chat.core.ChatConfig
import lib.chat.core.util.FileHelper
import lib.chat.core.util.image.ImageValidator
import org.apache.commons.io.IOUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

internal class CopyAndUploadLambda(val uri: Uri, val task: UploadFileTask) : (String, String) -> Unit {
    override fun invoke(filePath: String, senderId: String) {
        copyAndSend(filePath, senderId)
    }

    private fun copyAndSend(filePath: String, senderId: String) {
        // The descriptor is opened read-only and is null when the view has no context, which makes
        // the attachment get rejected further down.
        val parcelFileDescriptor: ParcelFileDescriptor? = this.task.chatLogic.chatView()
            .context?.contentResolver?.openFileDescriptor(uri, "r", null)

        val file: File? = if (parcelFileDescriptor != null) {
            val inputStream: InputStream = ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor)
            val cacheDir: File? = task.chatLogic.chatView().context?.cacheDir
            val contentResolver = task.chatLogic.chatView().context?.contentResolver
            // Only the last segment of the presenter's file name is kept, so a name like
            // a/b/photo.jpg becomes photo.jpg inside the cache directory.
            val fileName: String? =
                contentResolver?.let {
                    task.chatLogic.getFileName(it, uri)
                }?.let { File(it).name }
            val file = File(cacheDir, fileName)

            val outputStream: OutputStream = FileOutputStream(file)
            // Closing the input also closes the descriptor.
            inputStream.use { outputStream.use { IOUtils.copy(inputStream, outputStream) } }

            file
        } else {
            null
        }

        if (file != null) {

            // If the copy does not exist, nothing follows: the file is neither sent nor rejected.
            if (file.exists()) {

                if (!FileHelper.isInvalid(file) && ImageValidator.isValidFile(
                        file,
                        filePath
                    )
                ) {
                    // The send is only started here, and its result arrives later through the two
                    // consumers. Meanwhile the message is saved, sent and scrolled into view.
                    this.task.chatLogic.repository().sendFile(
                        ChatConfig.recipientId(),
                        senderId,
                        file,
                        SendSuccessConsumer(this),
                        SendErrorConsumer(this)
                    )

                    // The attachment is asserted non-null. localUri keeps the content URI string,
                    // not the path of the cache copy.
                    this.task.message.attachment!!.localUri = this.uri.toString()
                    this.task.chatLogic.repository().saveMessage(this.task.message)

                    this.task.chatLogic.sendMessage(this.task.message)

                    this.task.chatLogic.chatView().scrollToPosition(0, false)
                } else {
                    this.task.chatLogic.rejectAttachment(this.task.message)
                }
            }

        } else {
            this.task.chatLogic.rejectAttachment(this.task.message)
        }

    }
}
