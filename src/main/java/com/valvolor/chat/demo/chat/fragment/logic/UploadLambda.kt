/*
 * Sends a locally saved file named by a URI string, then stores the message, sends it and scrolls
 * to it. The result comes back through SendFileConsumer or SendFileErrorConsumer, which read the
 * task through this object.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.net.Uri
import lib.chat.core.ChatConfig
import lib.chat.core.util.FileHelper
import java.io.File

internal class UploadLambda(val task: UploadTask) : (String, String) -> Unit? {
    override fun invoke(senderId: String, pathToSaveLocally: String): Unit? {
        return uploadFile(senderId, pathToSaveLocally)
    }

    // Returns null when the local path has no file path component.
    private fun uploadFile(senderId: String, pathToSaveLocally: String): Unit? {
        // A plain string such as /data/x.jpg parses to the path /data/x.jpg. A string that has no
        // path component gives null, so nothing is sent.
        val uri: Uri = Uri.parse(pathToSaveLocally)

        return uri.path?.let { path: String ->
            val file: File = File(path)

            // A missing file leads to no action at all. A file that FileHelper judges invalid
            // rejects the attachment.
            if (file.exists()) {
                if (!FileHelper.isInvalid(file)) {
                    this.task.chatLogic.repository().sendFile(
                        ChatConfig.recipientId(), senderId, file, SendFileConsumer(
                            this, senderId, pathToSaveLocally
                        ), SendFileErrorConsumer(this, senderId, pathToSaveLocally)
                    )

                    // The message is saved with localUri set to the given string after the send
                    // has started, then it is sent and the list scrolls to the top.
                    this.task.message.attachment?.localUri = pathToSaveLocally
                    this.task.chatLogic.repository().saveMessage(this.task.message)
                    this.task.chatLogic.sendMessage(this.task.message)
                    this.task.chatLogic.chatView().scrollToPosition(0, false)

                } else {
                    this.task.chatLogic.rejectAttachment(this.task.message)
                }
            }
        }
    }
}
