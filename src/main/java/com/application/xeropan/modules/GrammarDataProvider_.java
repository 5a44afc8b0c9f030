/*
 * Holds the single GrammarDataProvider instance: the first getInstance_ call creates it from the
 * application context, and later calls return the stored object.
 */
package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GrammarDataProvider_
    extends GrammarDataProvider
{

    private Context context_;
    private static GrammarDataProvider_ instance_;

    private GrammarDataProvider_(Context context) {
        context_ = context;
    }

    public static GrammarDataProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // The active OnViewChangedNotifier is cleared for the duration of construction and
            // then put back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GrammarDataProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
