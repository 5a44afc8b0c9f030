/*
 * The type is sent with a socket message; picked files become Attachment.
 */
package com.valvolor.chat.model.message

enum class MessageType {
    Text,
    Attachment
}
