/*
 * Makes a new ClassRoomWebServerService on every getInstance_ call; it keeps no shared instance.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

public final class ClassRoomWebServerService_ extends ClassRoomWebServerService {
  private Context context_;

  private ClassRoomWebServerService_(Context context) {
    context_ = context;
    init_();
  }

  public static ClassRoomWebServerService_ getInstance_(Context context) {
    return new ClassRoomWebServerService_(context);
  }

  private void init_() {
    // Set before createApi, so the adapter that createApi builds captures the application rather
    // than null.
    this.app = XeropanApplication_.getInstance();
    createApi();
  }

}
