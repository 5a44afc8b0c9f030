/*
 * Builds UserActionManager objects with their dependencies set: each getInstance_ call makes a new
 * one, takes app from the application singleton and webServerService from the given context, then
 * returns it.
 */
package com.application.xeropan.core;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;

public final class UserActionManager_ extends UserActionManager {
  private Context context_;

  private UserActionManager_(Context context) {
    context_ = context;
    init_();
  }

  public static UserActionManager_ getInstance_(Context context) {
    return new UserActionManager_(context);
  }

  private void init_() {
    this.app = XeropanApplication_.getInstance();
    this.webServerService = WebServerService_.getInstance_(context_);
  }

}
