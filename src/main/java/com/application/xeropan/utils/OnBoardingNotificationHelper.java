/*
 * Posts one onboarding reminder notification that opens the splash screen, and removes it again
 * along with the app badge. createNotificationWithBadge makes sure the low-importance channel
 * exists on Android O and later, builds the notification from HTML-formatted string resources,
 * posts it under a fixed id and passes 1 to BadgeUtils.setBadge. clearNotificationAndBadge cancels
 * that same id, deletes the channel and passes 0, so the two calls work as a pair.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;

import androidx.core.text.HtmlCompat;

public class OnBoardingNotificationHelper {

    private static final String ON_BOARDING_CHANNEL_ID = "on_boarding";
    private static final String ON_BOARDING_CHANNEL_NAME = "On Boarding";
    /**
     * Fixed id shared by notify and cancel, so posting again replaces the earlier notification
     * instead of stacking, and clearing removes it.
     */
    private static final int ON_BOARDING_NOTIFICATION_ID = 577;

    private static void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps the channel quiet; on Android O and later the channel
            // importance, not setPriority, decides how the notification is shown.
            NotificationChannel notificationChannel = new NotificationChannel(ON_BOARDING_CHANNEL_ID, ON_BOARDING_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void createNotificationWithBadge(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);

            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(ON_BOARDING_CHANNEL_ID);
            // clearNotificationAndBadge deletes this channel, so the next post after a clear
            // recreates it here.
            if (notificationChannel == null) {
                createNotificationChannel(notificationManager);
            }
        }

        Intent mainActivityIntent = new Intent(activity, SplashActivity_.class);
        // NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task and drops any
        // activities already in it.
        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes it with the current intent.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(activity, ON_BOARDING_CHANNEL_ID);
        notificationBuilder.setContentTitle(HtmlCompat.fromHtml(activity.getString(R.string.on_boarding_notification_title), HtmlCompat.FROM_HTML_MODE_LEGACY));
        notificationBuilder.setContentText(HtmlCompat.fromHtml(activity.getString(R.string.on_boarding_notification_message), HtmlCompat.FROM_HTML_MODE_LEGACY));
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        // The same message goes into BigTextStyle so the full text shows when the notification is
        // expanded, while setContentText supplies the collapsed line.
        bigTextStyle.bigText(HtmlCompat.fromHtml(activity.getString(R.string.on_boarding_notification_message), HtmlCompat.FROM_HTML_MODE_LEGACY));
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setSmallIcon(getNotificationIcon());
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setColor(activity.getResources().getColor(R.color.ux_general_blue));
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        NotificationManagerCompat.from(activity).notify(ON_BOARDING_NOTIFICATION_ID, notificationBuilder.build());

        BadgeUtils.setBadge(activity, 1);
    }

    private static int getNotificationIcon() {
        // API 21 and later get push_ikon, older versions doc_black_white.
        boolean isLollip  = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return isLollip ? R.drawable.push_ikon : R.drawable.doc_black_white;
    }

    public static void clearNotificationAndBadge(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(ON_BOARDING_CHANNEL_ID);
            if (notificationChannel != null) {
                notificationManager.deleteNotificationChannel(ON_BOARDING_CHANNEL_ID);
            }
        }

        // Cancelling runs on every API level, because before Android O there is no channel to
        // delete.
        NotificationManagerCompat.from(activity).cancel(ON_BOARDING_NOTIFICATION_ID);
        // Passing 0 undoes the 1 set when the notification was posted.
        BadgeUtils.setBadge(activity, 0);
    }
}
