/*
 * When UploadLambda's file send fails, reports the task's message as a failed upload, whatever
 * Boolean arrives.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class SendFileErrorConsumer(
    private val outer: UploadLambda,
    private val senderId: String,
    private val path: String
) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        this.outer.task.chatLogic.onUploadFailed(this.outer.task.message)
    }
}
