/*
 * Lazily creates one AnalyticsManager_ bound to the application context and returns it on every
 * later call, whatever context is passed then; init_ does nothing.
 */
package com.application.xeropan.net;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsManager_ extends AnalyticsManager {
  private Context context_;

  private AnalyticsManager_(Context context) {
    context_ = context;
  }

  public static AnalyticsManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // Detaches the current view notifier while the bean is built and restores it afterwards, so
      // creating the bean registers nothing with that notifier.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new AnalyticsManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private static AnalyticsManager_ instance_;

  private void init_() {
  }

}
