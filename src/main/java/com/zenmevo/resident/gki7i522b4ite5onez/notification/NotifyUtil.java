/*
 * Builds a notification with a small icon, title, text, tap intent, the current time and
 * auto-cancel, and posts it through the NotificationManager under the given id. buildSimple must
 * come before show.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

/**
 * Builds and posts notifications; the application sets {@link #context} at start.
 */
public class NotifyUtil {
    /**
     * Null until MainApplication.onCreate sets it; buildSimple and show both read it.
     */
    public static Context context;

    private final int id;
    private final NotificationCompat.Builder builder;

    private NotifyUtil(int id, NotificationCompat.Builder builder) {
        this.id = id;
        this.builder = builder;
    }

    public static NotifyUtil buildSimple(int id, int smallIcon, CharSequence title, CharSequence text, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        return new NotifyUtil(id, builder);
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with an id already shown replaces that notification rather than adding a
        // second one.
        manager.notify(id, builder.build());
    }
}
