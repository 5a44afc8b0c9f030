/*
 * Returns four legal page links read from string resources. Each link comes from the context's
 * current resources, so it follows the app's language.
 */
package com.application.xeropan.utils;

import android.content.Context;

import com.application.xeropan.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Links to the legal pages in the app's language (the strings are localized as resources).
 */
@EBean(scope = EBean.Scope.Singleton)
public class I18nHelper {

    /**
     * Set to the application context by I18nHelper_, so the links follow the application's
     * configuration rather than an activity's.
     */
    @RootContext
    Context context;

    public String getPPLink() {
        return context.getString(R.string.privacy_policy_link);
    }

    public String getTocLink() {
        return context.getString(R.string.terms_and_conditions_link);
    }

    public String getClassroomTocLink() {
        return context.getString(R.string.classroom_terms_and_conditions_page_link);
    }

    public String getClassroomPPLink() {
        return context.getString(R.string.classroom_privacy_policy_page_link);
    }
}
