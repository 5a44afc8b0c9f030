package com.valvolor.chat.demo.imageviewer

import android.view.View
import coil.Coil as b_2
import coil.ImageLoader as h_2
import coil.request.ImageRequest.Builder as e_2

internal class SaveClickListener(
  val activity: ImageViewerActivity
) : View.OnClickListener {

  override fun onClick(view: View?) {
    val imageUri = activity.imageUri
    // Clicks are ignored while imageUri is null.
    if (imageUri != null) {
      val imageLoader: h_2 = b_2.imageLoader(activity.applicationContext)
      val requestBuilder = e_2(activity.applicationContext)
      requestBuilder.data(imageUri)
      // The listener keeps this instance so the loaded result can reach the activity.
      requestBuilder.target(ImageRequestListener(this))
      imageLoader.enqueue(requestBuilder.build())
    }
  }
}
