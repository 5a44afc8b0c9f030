package chat.client.ui.events

/** The server refused a message because the sender has sent too many. */
class TooManyMessagesEvent
