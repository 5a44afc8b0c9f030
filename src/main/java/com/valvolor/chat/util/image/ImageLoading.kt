package com.valvolor.chat.util.image

import android.widget.ImageView
import coil.load

/**
 * Loads the image at uri (a file path or URI string) into this view.
 */
fun ImageView.loadImage(uri: String, crossfade: Boolean) {
    load(uri) { crossfade(crossfade) }
}
