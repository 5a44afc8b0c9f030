/*
 * Turns any error into false and passes it to the wrapped Boolean consumer, ignoring the
 * throwable.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class FalseOnErrorConsumer(
    private val consumer: Consumer<Boolean?>
) : Consumer<Throwable?> {
    override fun accept(t: Throwable?) {
        consumer.accept(false)
    }
}
