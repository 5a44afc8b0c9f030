package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer as d

internal class SendSuccessConsumer(
    private val outer: CopyAndUploadLambda
) : d<Message> {
    /**
     * Reports the uploaded message against the original message id.
     */
    override fun accept(t: Message?) {
        this.outer.task.chatLogic.onFileUploaded(t!!, this.outer.task.message.id)
    }

}
