package chat.client.ui.common.bus

import app.events.EventBus

/** The chat's events travel on the app's event bus. */
class ChatEventBus {
    fun post(event: Any) {
        EventBus.post(event)
    }

    companion object {
        val instance = ChatEventBus()
    }
}
