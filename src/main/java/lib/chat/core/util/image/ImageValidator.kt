package lib.chat.core.util.image

import android.graphics.Bitmap
import java.io.File

object ImageValidator {
    /** Images smaller than this on either side are refused. */
    const val MIN_SIDE = 32

    private val EXTENSIONS = setOf(
        "jpg", "jpeg", "png", "gif", "webp", "pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx"
    )

    /** Only pictures and documents of the known kinds are sent, judged by the resolved path. */
    fun isValidFile(file: File, path: String): Boolean =
        file.exists() && File(path).extension.lowercase() in EXTENSIONS

    fun isValidBitmap(bitmap: Bitmap): Boolean = bitmap.width >= MIN_SIDE && bitmap.height >= MIN_SIDE
}
