/*
 * Runs after ScrollConsumer's delay and asks the presenter to scroll the list, passing 1.
 */
package com.valvolor.chat.demo.chat.fragment.logic

internal class ScrollTask(private val consumer: ScrollConsumer) : Runnable {
    override fun run() {
        consumer.chatLogic.scrollList(1)
    }
}
