package com.application.xeropan.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the number on the app's launcher icon through the badge broadcast that badge-showing
 * launchers listen to; 0 removes the badge.
 */
public class BadgeUtils {

    public static void setBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return;
        }
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", count);
        badgeIntent.putExtra("badge_count_package_name", context.getPackageName());
        badgeIntent.putExtra("badge_count_class_name", launchIntent.getComponent().getClassName());
        context.sendBroadcast(badgeIntent);
    }
}
