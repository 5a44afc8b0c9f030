/*
 * Holds the single ChatBotGroupDataProvider instance: getInstance_ builds it from the application
 * context on the first call and returns that same object afterwards.
 */
package com.application.xeropan.modules;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotGroupDataProvider_
    extends ChatBotGroupDataProvider
{

    private Context context_;
    private static ChatBotGroupDataProvider_ instance_;

    private ChatBotGroupDataProvider_(Context context) {
        context_ = context;
    }

    public static ChatBotGroupDataProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is swapped out while the instance is built and
            // restored afterwards, so construction does not touch it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Stores the application context, not the caller's, because the instance lives on in a
            // static field.
            instance_ = new ChatBotGroupDataProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
