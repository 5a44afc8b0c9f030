package com.valvolor.chat.demo.imageviewer

import android.graphics.drawable.Drawable
import coil.target.Target

/**
 * Receives the loaded image of a save request and saves it.
 */
internal class ImageRequestListener(internal val saveClickListener: SaveClickListener) : Target {

    override fun onSuccess(result: Drawable) {
        SaveDrawableAction(result, this).invoke()
    }
}
