/*
 * Builds and posts one notification per call, using a notification channel on API 26 and later and
 * the older builder below that. An id counter shared by all calls gives each notification and its
 * pending intent their own number, so a new notification does not replace an earlier one.
 */
package com.brarario.android.vl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the app's notifications: each sendNotification posts a new one (with the app icon) that
 * opens the intent's activity when tapped; clearAllNotifications takes them all away.
 */
public class VLNotificationManager {

    private static final String CHANNEL_ID = "vl_default";

    private final Context mContext;
    private int mNextId;

    VLNotificationManager(Context context) {
        mContext = context;
        mNextId = 1;
    }

    private NotificationManager manager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public void sendNotification(String title, String message, Intent intent) {
        NotificationManager manager = manager();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26+ a notification must name an existing channel; creating one whose id
            // already exists does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, mContext.getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        // Ids run 1, 2, 3 and so on; distinct request codes keep FLAG_UPDATE_CURRENT from
        // overwriting an earlier notification's intent.
        int id = mNextId++;
        // The caller's intent itself gets this flag, which is needed to start an activity from a
        // non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pending)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    public void clearAllNotifications() {
        // The id counter is not reset, so later notifications keep counting up.
        manager().cancelAll();
    }
}
