/*
 * Builds a new SalesFlowManager on each call and fills its application and web service fields.
 * Each instance gets its own new WebServerService, built on the same context.
 */
package com.application.xeropan.shop.logic;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.net.WebServerService_;

public final class SalesFlowManager_ extends SalesFlowManager {
  private Context context_;

  private SalesFlowManager_(Context context) {
    context_ = context;
    init_();
  }

  public static SalesFlowManager_ getInstance_(Context context) {
    return new SalesFlowManager_(context);
  }

  private void init_() {
    this.app = XeropanApplication_.getInstance();
    this.webServerService = WebServerService_.getInstance_(context_);
  }

}
