/*
 * Asks for camera and external-storage read access in one system prompt, under request code 172,
 * whenever this object is invoked as a plain function.
 */
package com.valvolor.chat.demo.chat.fragment.view

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

internal class CameraStoragePermissionRequest(
  private val activity: AppCompatActivity
) : () -> Unit {

  override fun invoke() {
    requestCameraAndStorage()
  }

  fun requestCameraAndStorage() {
    ActivityCompat.requestPermissions(
        activity,
        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE),
        172
    )
  }
}
