package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.android.XeropanApplication;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import translation.TranslationService;

/**
 * Translates a text into the app's language off the main thread and hands the result to the
 * callback.
 */
@EBean(scope = EBean.Scope.Singleton)
public class TranslateHelper {

    public interface TranslateHelperCallback {
        void onTranslated(String translatedText);
    }

    @App
    protected XeropanApplication app;

    @Background
    public void translateText(Context context, String text, TranslateHelperCallback translateHelperCallback) {
        translateHelperCallback.onTranslated(TranslationService.translate(text, app.getAppLocale()));
    }
}
