/*
 * Handles an RxJava error by passing the stored message id to the wrapped consumer and ignores the
 * throwable.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class ErrorForwardConsumer(
    private val consumer: Consumer<String?>,
    private val messageId: String?
) : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        consumer.accept(messageId)
    }
}
