package lib.chat.core.util.image

import android.net.Uri
import java.io.File

/** The file the camera was last asked to write its photo to. */
class CapturedImage {
    companion object {
        var file: File? = null

        fun uri(): Uri? = file?.let { Uri.fromFile(it) }
    }
}
