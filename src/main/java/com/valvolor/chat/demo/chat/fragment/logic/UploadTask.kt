/*
 * Starts uploading a message's saved local file by handing the sender id and the message's local
 * path, in that order, to UploadLambda through letBoth.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import androidx.appcompat.app.AppCompatActivity
import com.valvolor.chat.model.message.Message
import lib.chat.core.ChatConfig
import lib.chat.core.common.ext.letBoth

internal class UploadTask(
    val activity: AppCompatActivity, val chatLogic: ChatPresenter,
    val message: Message
) : Runnable {
    override fun run() {
        letBoth(
            ChatConfig.senderId() to message.localPath, UploadLambda(this)
        )
    }
}
