/*
 * Builds a new GoogleApiManager on each call and keeps the given context; nothing else is set up.
 */
package com.application.xeropan.utils;

import android.content.Context;

public final class GoogleApiManager_ extends GoogleApiManager {
  private Context context_;

  private GoogleApiManager_(Context context) {
    context_ = context;
  }

  public static GoogleApiManager_ getInstance_(Context context) {
    return new GoogleApiManager_(context);
  }

}
