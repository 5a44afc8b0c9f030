/*
 * Closes the image viewer by finishing its activity, whatever view was clicked.
 */
package com.valvolor.chat.demo.imageviewer

import android.view.View

internal class CloseClickListener(
  private val activity: ImageViewerActivity
) : View.OnClickListener {

  override fun onClick(view: View?) {
    activity.finish()
  }
}
