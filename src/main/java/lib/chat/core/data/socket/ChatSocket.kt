package lib.chat.core.data.socket

import app.events.EventBus
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import lib.chat.core.ChatConfig
import lib.chat.core.event.MessageIdEvent
import org.json.JSONObject
import java.net.URLEncoder

/**
 * The room's socket: sends messages with an acknowledgement, and posts a MessageIdEvent for each
 * message another member sends to the room.
 */
class ChatSocket {
    private val socket: Socket = IO.socket(ChatConfig.socketUrl, IO.Options().apply {
        forceNew = true
        query = "token=" + URLEncoder.encode(ChatConfig.accessToken ?: "", "UTF-8") +
            "&room=" + URLEncoder.encode(ChatConfig.chatRoomId ?: "", "UTF-8")
    })

    init {
        socket.on("message") { args ->
            (args.firstOrNull() as? JSONObject)?.let { EventBus.post(MessageIdEvent(it.optString("id"))) }
        }
        socket.connect()
    }

    fun send(message: JSONObject, ack: Ack) {
        socket.emit("message", message, ack)
    }

    fun close() {
        socket.off()
        socket.close()
    }
}
