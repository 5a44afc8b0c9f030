/*
 * Reports a failed attachment upload for the task's message to the presenter, whatever string the
 * error carries.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class AttachmentErrorConsumer(private val outer: CopyAttachmentTask) : Consumer<String> {
    override fun accept(t: String?) {
        outer.chatLogic.onUploadFailed(outer.message)
    }
}
