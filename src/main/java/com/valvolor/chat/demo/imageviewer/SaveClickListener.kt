/*
 * On click, starts an asynchronous Coil load of the viewer's current image URI and sends the
 * result to an ImageRequestListener that holds this listener, and through it the activity; with no
 * URI it does nothing.
 */
package com.valvolor.chat.demo.imageviewer

import android.view.View
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

internal class SaveClickListener(
  val activity: ImageViewerActivity
) : View.OnClickListener {

  override fun onClick(view: View?) {
    val imageUri = activity.imageUri
    if (imageUri != null) {
      val imageLoader: ImageLoader = Coil.imageLoader(activity.applicationContext)
      val requestBuilder = ImageRequest.Builder(activity.applicationContext)
      requestBuilder.data(imageUri)
      requestBuilder.target(ImageRequestListener(this))
      imageLoader.enqueue(requestBuilder.build())
    }
  }
}
