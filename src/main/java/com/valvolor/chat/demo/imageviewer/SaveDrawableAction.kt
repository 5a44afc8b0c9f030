/*
 * Saves a loaded drawable to the gallery when invoked, converting it to a bitmap and reaching the
 * application context back through the request listener, this click listener and the viewer
 * activity.
 */
package com.valvolor.chat.demo.imageviewer

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.valvolor.chat.util.image.ImageSaver

internal class SaveDrawableAction(
  private val drawable: Drawable,
  private val imageRequestListener: ImageRequestListener
) : () -> Unit {

  override fun invoke() {
    saveDrawableToGallery()
  }

  fun saveDrawableToGallery() {
    val applicationContext = imageRequestListener.saveClickListener.activity.applicationContext
    ImageSaver.saveToGallery(applicationContext, drawable.toBitmap())
  }
}
