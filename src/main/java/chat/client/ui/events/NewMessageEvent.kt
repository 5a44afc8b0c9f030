package chat.client.ui.events

/** The newest message of a first load. */
class NewMessageEvent(val messageId: String?)
