package com.valvolor.chat.demo.chat.fragment.logic

import android.graphics.Bitmap
import android.os.Environment
import com.valvolor.chat.model.message.Message
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Writes the bitmap as a JPEG under the app's external pictures directory, then hands the message
 * on.
 */
internal class SaveBitmapAction(
    private val chatLogic: ChatPresenter, private val bitmap: Bitmap, private val message: Message
) :
    () -> Unit {
    override fun invoke() {
        saveToGallery()
    }

    private fun saveToGallery() {
        val filePath: File? = chatLogic.chatView().context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        // Names look like framed_photo_<yyyyMMdd_HHmmss>_<unique>.jpg, so pictures saved in the
        // same second get files of their own.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())

        try {
            val file: File = File.createTempFile("framed_photo_" + timeStamp + "_", ".jpg", filePath)
            val outputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.close()

            // Only reached when compress and close did not throw; any exception leaves the message
            // without a path and marks it failed.
            message.imagePath = file.path
            chatLogic.onImageSaved(message)

        } catch (e: Exception) {
            chatLogic.onUploadFailed(message)
        }
    }

}
