/*
 * Keeps one lazily built AssignmentUtils_ in a static field and returns it on every call. The
 * notifier is set to null while the bean is constructed, and the previous notifier is put back
 * afterward.
 */
package com.application.xeropan.classroom.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssignmentUtils_ extends AssignmentUtils {
  private Context context_;

  private AssignmentUtils_(Context context) {
    context_ = context;
  }

  public static AssignmentUtils_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // Holding the application context rather than the caller's keeps the singleton from
      // retaining an activity.
      instance_ = new AssignmentUtils_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static AssignmentUtils_ instance_;

  private void init_() {
  }

}
