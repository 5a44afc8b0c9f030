/*
 * Singleton subclass of TranslateHelper that moves translateText onto a background thread.
 * getInstance_ lazily builds one instance from the application context, sets its inherited app
 * field, and returns that same object on later calls. translateText hands the parent's work to
 * BackgroundExecutor and routes any throwable to the default uncaught-exception handler.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TranslateHelper_
    extends TranslateHelper
{

    private Context context_;
    private static TranslateHelper_ instance_;

    private TranslateHelper_(Context context) {
        context_ = context;
    }

    public static TranslateHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view notifier is cleared while the instance is built and restored afterward, so
            // construction is not tied to whatever view is currently being set up.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the passed one, so the long-lived
            // singleton does not hold on to an activity.
            instance_ = new TranslateHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        app = XeropanApplication_.getInstance();
    }

    @Override
    public void translateText(final Context context, final String text, final TranslateHelperCallback translateHelperCallback) {
        // Zero delay lets the task run as soon as the executor allows, so the parent's translation
        // work happens off the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TranslateHelper_ .super.translateText(context, text, translateHelperCallback);
                } catch (final Throwable e) {
                    // Failures go to the default handler instead of vanishing on the worker
                    // thread; the callback is not told about them here.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
