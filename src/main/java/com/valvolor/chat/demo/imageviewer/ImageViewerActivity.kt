/*
 * Shows one image full screen, from the launching intent's "imageUri" extra, with a close button
 * and a save button. The URI is read in onCreate and loaded in onStart, so the image and both
 * listeners are set again on each start; without the extra nothing loads and saving does nothing.
 */
package com.valvolor.chat.demo.imageviewer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.valvolor.chat.R
import com.valvolor.chat.util.image.loadImage

class ImageViewerActivity : AppCompatActivity() {
  internal var imageUri: String? = null
  /**
   * These are looked up on every access, not cached, so they only work after setContentView.
   */
  private val photoView get() = findViewById<ImageView>(R.id.photoView)
  private val closeButton get() = findViewById<View>(R.id.closeButton)
  private val saveButton get() = findViewById<View>(R.id.saveButton)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (intent.hasExtra("imageUri")) imageUri = intent.getStringExtra("imageUri")
    setContentView(R.layout.activity_image_viewer)
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
  }

  override fun onStart() {
    super.onStart()
    imageUri?.let {
      photoView.loadImage(it, false)
    }
    closeButton?.setOnClickListener(CloseClickListener(this))
    saveButton.setOnClickListener(SaveClickListener(this))
  }
}
