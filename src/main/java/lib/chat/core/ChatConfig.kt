package lib.chat.core

import android.app.Application

/**
 * The chat's settings, handed in by the screen that hosts the chat before the chat page is made.
 */
object ChatConfig {
    var application: Application? = null
    var fileProviderAuthority: String? = null
    var apiUrl: String? = null
    var socketUrl: String? = null
    var accessToken: String? = null
    var chatRoomId: String? = null

    /** The member id that the chat server gives for the access token, once it has answered. */
    var memberId: String? = null

    fun setApplication(application: Application, appName: String) {
        this.application = application
    }

    fun setEmptyTextStyle(style: Int) {}

    fun setSectionTextStyle(style: Int) {}

    fun recipientId(): String? = chatRoomId

    fun senderId(): String? = memberId
}
