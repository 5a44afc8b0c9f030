/*
 * Starts sending a message's attachment by turning its URI string into a content URI and resolving
 * a file path for it with PathUtils.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.valvolor.chat.model.attachment.Attachment
import com.valvolor.chat.model.message.Message
import lib.chat.core.ChatConfig
import lib.chat.core.common.ext.letBoth
import lib.chat.core.util.PathUtils

internal class UploadFileTask(

    private val activity: AppCompatActivity, val chatLogic: ChatPresenter,
    val message: Message,
    val path: String
) : Runnable {
    override fun run() {
        message.attachment?.let { attachment: Attachment ->
            attachment.uri?.let { uri: String ->
                val contentUri: Uri = uri.toUri()

                // letBoth receives the resolved path paired with the sender id, together with
                // CopyAndUploadLambda. The lambda's invoke takes filePath first and senderId
                // second, so the order of the pair must match.
                letBoth(
                    PathUtils.getPath(
                        activity, contentUri
                    ) to ChatConfig.senderId(), CopyAndUploadLambda(contentUri, this)
                )
            }
        }
    }
}
