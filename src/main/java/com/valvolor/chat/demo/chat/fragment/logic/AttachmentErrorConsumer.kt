package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer as d

internal class AttachmentErrorConsumer(private val outer: CopyAttachmentTask) : d<String> {
    /**
     * The error text is ignored; the task's message is marked as failed.
     */
    override fun accept(t: String?) {
        outer.chatLogic.onUploadFailed(outer.message)
    }
}
