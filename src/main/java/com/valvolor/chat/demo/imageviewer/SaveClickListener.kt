package com.valvolor.chat.demo.imageviewer

import android.view.View
import c.b_2
import c.h_2
import coil.request.e_2

internal class SaveClickListener(
  val activity: ImageViewerActivity
) : View.OnClickListener {

  override fun onClick(view: View?) {
    val imageUri = activity.imageUri
    // Clicks are ignored while imageUri is null.
    if (imageUri != null) {
      val imageLoader: h_2 = b_2.a(activity.applicationContext)
      val requestBuilder = e_2(activity.applicationContext)
      requestBuilder.a(imageUri)
      // The listener keeps this instance so the loaded result can reach the activity.
      requestBuilder.a(ImageRequestListener(this))
      imageLoader.a(requestBuilder.a())
    }
  }
}
