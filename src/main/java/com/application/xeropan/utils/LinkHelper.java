/*
 * Builds a view intent for each link and starts it from the activity given at construction. The
 * survey and Facebook links come from string resources and start for a result under the caller's
 * request code. The store page is built from the app's package name and starts without a result.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.application.xeropan.R;

/**
 * Opens the app's outside pages: the survey, its store page and its Facebook page.
 */
public class LinkHelper {

    private final Activity activity;

    public LinkHelper(Activity activity) {
        this.activity = activity;
    }

    public void openSurvey(int requestCode) {
        activity.startActivityForResult(view(activity.getString(R.string.survey_link)), requestCode);
    }

    public void rateUsForSettings() {
        activity.startActivity(view("market://details?id=" + activity.getPackageName()));
    }

    public void openFacebookForLike(int requestCode) {
        activity.startActivityForResult(view(activity.getString(R.string.facebook_page_link)), requestCode);
    }

    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
