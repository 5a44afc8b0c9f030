/*
 * Lazily creates the one shared XAudioManager on the first getInstance_ call and returns that same
 * object afterwards.
 */
package com.application.xeropan.core;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XAudioManager_
    extends XAudioManager
{

    private Context context_;
    private static XAudioManager_ instance_;

    private XAudioManager_(Context context) {
        context_ = context;
    }

    public static XAudioManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // With no notifier current, building the bean registers nothing on a screen's
            // notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's.
            instance_ = new XAudioManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
