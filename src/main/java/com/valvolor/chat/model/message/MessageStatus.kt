/*
 * The newest SENT message marks where loading newer messages resumes.
 */
package com.valvolor.chat.model.message

enum class MessageStatus {
    CREATED,
    SENT,
    FAILED
}
