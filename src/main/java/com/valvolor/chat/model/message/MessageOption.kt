/*
 * The choices offered for a message: sending it again or deleting it.
 */
package com.valvolor.chat.model.message

enum class MessageOption {
    RETRY,
    DELETE
}
