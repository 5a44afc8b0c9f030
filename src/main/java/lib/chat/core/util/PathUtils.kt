package lib.chat.core.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object PathUtils {
    /**
     * The file-system path behind a URI: a file URI's own path, a content URI's data column where
     * its provider has one, else the URI's path.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        val column = MediaStore.MediaColumns.DATA
        val data = try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use {
                val index = it.getColumnIndex(column)
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }
        } catch (e: IllegalArgumentException) {
            null
        }
        return data ?: uri.path
    }
}
