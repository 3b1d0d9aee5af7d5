/*
 * Drives one download notification through its stages, all posted under NOTIFY_ID so each call
 * replaces the previous one. Creating the helper posts the notification at once with a bar at 1 of
 * 100, and updateNotification moves that bar. failNotification or cancelNotification end it by
 * removing the bar and changing the text, and cancelNotification also makes a tap launch the given
 * intent.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.update;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

import com.zenmevo.resident.gki7i522b4ite5onez.MainApplication;
import com.zenmevo.resident.gki7i522b4ite5onez.R;

public class NotificationHelper {

    private static final int NOTIFY_ID = 101;// 下载通知id
    private NotificationCompat.Builder mBuilder;// 下载通知栏构建器
    private NotificationManager mNotificationManager = null;// 通知栏管理类
    private Application application ;

    public NotificationHelper(){
        application=MainApplication.getInstance();
        mNotificationManager = (NotificationManager)application.getSystemService(
                Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(application);
        mBuilder.setWhen(System.currentTimeMillis());// 设置通知时间
        // 设置通知栏标题
        mBuilder.setContentTitle(application.getString(R.string.app_name));
        mBuilder.setContentText("下载中...");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);// 设置通知小ICON
        // Auto-cancel is off, so the notification stays after a tap.
        mBuilder.setAutoCancel(false);
        // 初始化进度条
        mBuilder.setProgress(100, 1, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    public void cancelNotification(PendingIntent updatePendingIntent){
        // Keeps the notification shown and turns it into a tap-to-install entry; a max of 0 hides
        // the bar.
        mBuilder.setContentText("下载完成,点击安装").setProgress(0, 0, false);
        mBuilder.setContentIntent(updatePendingIntent);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    public void failNotification(){
        mBuilder.setContentText("下载失败").setProgress(0, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    public void updateNotification(int progress){
        // progress is a percentage from 0 to 100, matching the max of 100.
        mBuilder.setProgress(100, progress, false)
                .setContentText("下载中... " + progress + "%");
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }
}
