package com.valvolor.chat.model.message

/**
 * One page of messages with the cursor of the next page.
 */
class MessageListWrapper(
    val messages: List<Message>? = null,
    val cursor: String? = null,
    val hasMore: Boolean = false
)
