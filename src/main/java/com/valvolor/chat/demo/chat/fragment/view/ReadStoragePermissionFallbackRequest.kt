/*
 * Asks for external-storage read access alone, under request code 171, when invoked; the result
 * comes back to the activity's permission callback with that code.
 */
package com.valvolor.chat.demo.chat.fragment.view

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

internal class ReadStoragePermissionFallbackRequest(
  private val activity: AppCompatActivity
) : () -> Unit {

  override fun invoke() {
    requestReadStorageFallback()
  }

  fun requestReadStorageFallback() {
    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 171)
  }
}
