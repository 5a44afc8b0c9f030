/*
 * Holds the single I18nHelper. The first getInstance_ call builds it on the application context
 * and injects that context; later calls return the same instance, whatever context they pass.
 */
package com.application.xeropan.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class I18nHelper_
    extends I18nHelper
{

    private Context context_;
    private static I18nHelper_ instance_;

    private I18nHelper_(Context context) {
        context_ = context;
    }

    public static I18nHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new I18nHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Must run before any link getter, since each getter reads context.
        context = context_;
    }
}
