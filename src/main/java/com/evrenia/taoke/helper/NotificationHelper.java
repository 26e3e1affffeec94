/*
 * Posts a one-off notification whose tap opens the target resolved from a scheme URL via
 * IntentHelper.obtainIntent. Below API 26 the notification is built without a channel. From API 26
 * on it is attached to a default-importance channel that is created on every call, which leaves an
 * already existing channel in place. Each notification takes the next value of NOTIFICATION_ID, so
 * successive ones stack rather than replace each other. Any exception, such as a failed parse or
 * build, is printed and swallowed.
 */
package com.evrenia.taoke.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.evrenia.taoke.R;

public class NotificationHelper {

    /**
     * Incremented after each post; this static counter keeps rising for the life of the process
     * and starts again from 1000 in a new one.
     */
    public static int NOTIFICATION_ID = 1000;

    public static void sendNotificationViaSchemeUrl(Context context, String title, String content, String schemeUrl) {
        try {
            Intent intent = IntentHelper.obtainIntent(context, Uri.parse(schemeUrl));
            PendingIntent pendingIntent = null;
            // When no intent can be resolved, the notification is still posted, just with no tap
            // action.
            if (intent != null) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            }
            if (Build.VERSION.SDK_INT < 26) {
                Notification notification = new Notification.Builder(context)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .build();
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(NOTIFICATION_ID++, notification);
            } else {
                String channelId = "taodamai";
                Notification notification = new Notification.Builder(context)
                        .setChannelId(channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel(channelId,
                        "taodamai", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
                manager.notify(NOTIFICATION_ID++, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
