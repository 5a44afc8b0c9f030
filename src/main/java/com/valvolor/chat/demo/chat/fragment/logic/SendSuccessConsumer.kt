/*
 * Passes the message returned by CopyAndUploadLambda's send, with the local message id, to
 * onFileUploaded. A null message throws.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer

internal class SendSuccessConsumer(
    private val outer: CopyAndUploadLambda
) : Consumer<Message> {
    override fun accept(t: Message?) {
        this.outer.task.chatLogic.onFileUploaded(t!!, this.outer.task.message.id)
    }

}
