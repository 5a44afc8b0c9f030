/*
 * Picks whether an attachment opens in the image viewer or through ACTION_VIEW.
 */
package com.valvolor.chat.model.attachment

enum class AttachmentType {
    Image,
    File
}
