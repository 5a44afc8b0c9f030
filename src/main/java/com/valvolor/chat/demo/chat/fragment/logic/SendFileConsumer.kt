/*
 * After a successful send from UploadLambda, saves the local path through FileHelper, then passes
 * the returned message and the original message id to onFileUploaded.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer
import lib.chat.core.util.FileHelper

internal class SendFileConsumer(
    private val outer: UploadLambda,
    private val senderId: String,
    private val path: String
) : Consumer<Message> {
    override fun accept(t: Message?) {
        FileHelper.saveLocally(outer.task.activity, path)
        this.outer.task.chatLogic.onFileUploaded(t!!, this.outer.task.message.id)
    }

}
