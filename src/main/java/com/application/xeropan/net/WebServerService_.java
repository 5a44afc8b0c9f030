/*
 * Builds a new WebServerService on each call. Each instance gets the application object first and
 * then creates its API, so createApi always runs with app already set.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

public final class WebServerService_ extends WebServerService {
  private Context context_;

  private WebServerService_(Context context) {
    context_ = context;
    init_();
  }

  public static WebServerService_ getInstance_(Context context) {
    return new WebServerService_(context);
  }

  private void init_() {
    this.app = XeropanApplication_.getInstance();
    createApi();
  }

}
