/*
 * Reports that CopyAndUploadLambda's file send failed for its task's message. The Boolean value is
 * ignored.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class SendErrorConsumer(
    private val outer: CopyAndUploadLambda
) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        this.outer.task.chatLogic.onUploadFailed(this.outer.task.message)
    }

}
