/*
 * Forwards each message to the wrapped consumer, or drops it when no consumer was given.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import io.reactivex.functions.Consumer

internal class NullSafeConsumer(
    private val consumer: Consumer<Message>?
) : Consumer<Message> {
    override fun accept(message: Message) {
        consumer?.accept(message)
    }
}
