/*
 * Holds the single LessonManager instance: getInstance_ creates it on the first call from the
 * application context and then keeps returning it.
 */
package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonManager_
    extends LessonManager
{

    private Context context_;
    private static LessonManager_ instance_;

    private LessonManager_(Context context) {
        context_ = context;
    }

    public static LessonManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Any active OnViewChangedNotifier is detached while the instance is built and
            // reattached afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LessonManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
