package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer as d

internal class SendSuccessConsumer(
    private val outer: CopyAndUploadLambda
) : d<Message> {
    /**
     * Passes the task's path, not a message id, as the second argument.
     */
    override fun accept(t: Message?) {
        this.outer.task.chatLogic.onFileUploaded(t!!, this.outer.task.path)
    }

}
