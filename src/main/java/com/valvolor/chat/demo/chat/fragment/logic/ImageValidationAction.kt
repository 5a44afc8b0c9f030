/*
 * Loads the message's attachment as a bitmap and checks it with ImageValidator. An invalid image
 * is rejected; a valid one is framed and handed to the presenter to be saved.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import com.valvolor.chat.model.message.Message
import lib.chat.core.util.image.ImageValidator
import java.io.FileNotFoundException
import java.io.InputStream

internal class ImageValidationAction(
    private val activity: AppCompatActivity,
    private val chatLogic: ChatPresenter,
    private val message: Message
) : () -> Unit {
    override fun invoke() {
        validateAndSend()
    }

    private fun validateAndSend() {
        message.attachment?.uri?.let {

            try {
                // The stream is opened and closed at once only to probe that the URI can be read.
                // A FileNotFoundException is caught below and leaves the message neither rejected
                // nor saved.
                val inputStream: InputStream? = activity.contentResolver.openInputStream(it.toUri())
                inputStream?.close()

                val bitmap: Bitmap =
                    MediaStore.Images.Media.getBitmap(activity.contentResolver, it.toUri())

                val isValidImage: Boolean = ImageValidator.isValidBitmap(bitmap)
                if (!isValidImage) {
                    chatLogic.rejectAttachment(message)
                } else {
                    // The result of frameBitmap is asserted non-null, so a null frame throws here.
                    chatLogic.saveBitmap(
                        chatLogic.frameBitmap(
                            activity, bitmap, it.toUri()
                        )!!, message
                    )
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()

            }
        }
    }

}
