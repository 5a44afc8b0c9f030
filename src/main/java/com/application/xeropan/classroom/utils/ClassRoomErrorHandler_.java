/*
 * Provides a single lazily built ClassRoomErrorHandler_ tied to the application context. Because
 * handleError and its Gson parser are static, callers get the same behavior through this instance
 * as through direct calls on ClassRoomErrorHandler.
 */
package com.application.xeropan.classroom.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomErrorHandler_ extends ClassRoomErrorHandler {
  private Context context_;

  private ClassRoomErrorHandler_(Context context) {
    context_ = context;
  }

  public static ClassRoomErrorHandler_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ClassRoomErrorHandler_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static ClassRoomErrorHandler_ instance_;

  private void init_() {
  }

}
