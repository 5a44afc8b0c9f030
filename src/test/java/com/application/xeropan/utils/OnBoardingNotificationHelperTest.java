/*
 * Checks that OnBoardingNotificationHelper posts a notification that opens the splash screen and
 * sets the app badge through a broadcast. It also checks that clearing removes the notification,
 * deletes its channel and resets the badge to zero.
 */
package com.application.xeropan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.application.xeropan.SplashActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingNotificationHelperTest {

    /**
     * Reads badge_count from the most recent broadcast Intent, returning -1 when the extra is
     * absent. Reading the latest broadcast means each check sees the badge set by the call just
     * before it.
     */
    private static int lastBadge(Activity activity) {
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1);
    }

    @Test
    public void notificationOpensTheSplashScreenWithABadgeAndClearingRemovesBoth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName splash = new ComponentName(activity, SplashActivity_.class);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);

        OnBoardingNotificationHelper.createNotificationWithBadge(activity);
        // 577 is the id the helper posts under. The same id is looked up again after clearing to
        // prove the notification was removed.
        Notification notification = shadowOf(manager).getNotification(577);
        assertEquals("Your first lesson is waiting", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent is a PendingIntent, and the Intent saved in it targets
        // SplashActivity_.
        assertEquals(splash, shadowOf(notification.contentIntent).getSavedIntent().getComponent());
        assertEquals(1, lastBadge(activity));

        OnBoardingNotificationHelper.clearNotificationAndBadge(activity);
        assertNull(shadowOf(manager).getNotification(577));
        // Clearing also deletes the on_boarding channel, not only the notification.
        assertNull(manager.getNotificationChannel("on_boarding"));
        assertEquals(0, lastBadge(activity));
    }
}
