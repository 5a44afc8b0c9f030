/*
 * Holds the one LessonTimer of the process. The first getInstance_ call builds it on the
 * application context, and every later call returns that same instance.
 */
package com.application.xeropan.tests;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonTimer_
    extends LessonTimer
{

    private Context context_;
    private static LessonTimer_ instance_;

    private LessonTimer_(Context context) {
        context_ = context;
    }

    public static LessonTimer_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is swapped out while the instance is built and put back
            // afterwards, so the caller's notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LessonTimer_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
