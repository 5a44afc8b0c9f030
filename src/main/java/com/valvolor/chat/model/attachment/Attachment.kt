/*
 * The type, url and file name of an attachment, plus uri and localUri set later.
 */
package com.valvolor.chat.model.attachment

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Attachment(
    val type: AttachmentType? = null,
    val url: String? = null,
    val fileName: String? = null
) {
    var uri: String? = null
    var localUri: String? = null
}
