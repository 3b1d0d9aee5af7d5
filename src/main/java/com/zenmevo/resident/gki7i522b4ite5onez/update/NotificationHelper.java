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
    private NotificationCompat.Builder mBuidler;// 下载通知栏构建器
    private NotificationManager mNotificationManager = null;// 通知栏管理类
    private Application application ;

    public NotificationHelper(){
        application=MainApplication.getInstance();
        mNotificationManager = (NotificationManager)application.getSystemService(
                Context.NOTIFICATION_SERVICE);
        mBuidler = new NotificationCompat.Builder(application);
        mBuidler.setWhen(System.currentTimeMillis());// 设置通知时间
        // 设置通知栏标题
        mBuidler.setContentTitle(application.getString(R.string.app_name));
        mBuidler.setContentText("下载中...");
        mBuidler.setSmallIcon(R.mipmap.ic_launcher);// 设置通知小ICON
        mBuidler.setAutoCancel(false);
        // 初始化进度条
        mBuidler.setProgress(100, 1, false);
        mNotificationManager.notify(NOTIFY_ID, mBuidler.build());
    }

    public void cancelNotification(PendingIntent updatePendingIntent){
        mBuidler.setContentText("下载完成,点击安装").setProgress(0, 0, false);
        mBuidler.setContentIntent(updatePendingIntent);
        mNotificationManager.notify(NOTIFY_ID, mBuidler.build());
    }

    public void failNotification(){
        mBuidler.setContentText("下载失败").setProgress(0, 0, false);
        mNotificationManager.notify(NOTIFY_ID, mBuidler.build());
    }

    public void updataNotification(int progress){
        mBuidler.setProgress(100, progress, false)
                .setContentText("下载中... " + progress + "%");
        mNotificationManager.notify(NOTIFY_ID, mBuidler.build());
    }
}
