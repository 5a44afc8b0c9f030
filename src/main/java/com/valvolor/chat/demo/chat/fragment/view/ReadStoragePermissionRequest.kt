/*
 * Asks for external-storage read access under request code 173, which differs from the fallback
 * request's 171, so a result handler can tell the two apart.
 */
package com.valvolor.chat.demo.chat.fragment.view

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

internal class ReadStoragePermissionRequest(
  private val activity: AppCompatActivity
) : () -> Unit {

  override fun invoke() {
    requestReadStorage()
  }

  fun requestReadStorage() {
    ActivityCompat.requestPermissions(
        activity,
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
        173
    )
  }
}
