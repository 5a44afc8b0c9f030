/*
 * Acknowledgement callback with a timeout for one sent message, passing the outcome to the
 * presenter.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import com.valvolor.chat.model.message.Message
import lib.chat.core.data.socket.AckWithTimeout

class MessageEventCallback(
    private val chatLogic: ChatPresenter,
    private val message: Message,
    timeout: Long
) : AckWithTimeout(timeout) {

    override fun error(vararg args: Any?) {
        // The timer is stopped first. A non-null first argument reports a send failure; otherwise
        // every argument is passed on to onMessageAcknowledged.
        cancelTimer()
        if (args[0] != null) {
            chatLogic.onSendFailed(message)
        } else {
            chatLogic.onMessageAcknowledged(*args)
        }
    }

}
