/*
 * Passes each message on to the given consumer; with a null consumer the message is dropped.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer

internal class NullSafeMessageConsumer(
    private val consumer: Consumer<Message>?
) : Consumer<Message> {
    override fun accept(message: Message) {
        consumer?.accept(message)
    }
}
