package lib.chat.core.event

/** A message with this id arrived in the room over the socket. */
class MessageIdEvent(val messageId: String?)
