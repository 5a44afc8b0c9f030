/*
 * One lazily created ClassRoomDataHolder_ is kept in instance_, built from the application context
 * and returned on each call. Because all of the holder's state is static, this instance shares its
 * data with direct static calls on ClassRoomDataHolder.
 */
package com.application.xeropan.classroom.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassRoomDataHolder_ extends ClassRoomDataHolder {
  private Context context_;

  private ClassRoomDataHolder_(Context context) {
    context_ = context;
  }

  public static ClassRoomDataHolder_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ClassRoomDataHolder_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static ClassRoomDataHolder_ instance_;

  private void init_() {
  }

}
