package lib.chat.core.util

import android.content.Context
import android.net.Uri
import org.apache.commons.io.FileUtils
import java.io.File

object FileHelper {
    /** The largest file the chat sends. */
    const val MAX_FILE_SIZE = 10L * 1024 * 1024

    /** An empty, unreadable or too large file is not sent. */
    fun isInvalid(file: File): Boolean =
        !file.isFile || !file.canRead() || file.length() == 0L || file.length() > MAX_FILE_SIZE

    /** Keeps a copy of a sent file (given by path or file URI) in the app's chat folder. */
    fun saveLocally(context: Context, path: String) {
        val source = File(Uri.parse(path).path ?: return)
        FileUtils.copyFileToDirectory(source, File(context.filesDir, "chat"))
    }
}
