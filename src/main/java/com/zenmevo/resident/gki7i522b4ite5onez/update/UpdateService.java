/*
 * Downloads the update package named by the intent's "url" extra and starts its installation.
 * onHandleIntent runs the request through the shared OkHttp client on the service's worker thread
 * and passes the body to onResponse. onResponse writes the body to a fixed file under the app root
 * directory while updating the progress notification. It also sets filePath, which
 * cancelNotification reads to build the tap-to-install intent, so filePath must be set first. Any
 * IOException ends in the failure notification.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.update;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.zenmevo.resident.gki7i522b4ite5onez.MainApplication;
import com.zenmevo.resident.gki7i522b4ite5onez.common.Constants;
import com.zenmevo.resident.gki7i522b4ite5onez.utils.SystemHelper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class UpdateService extends IntentService {
    private NotificationHelper notificationHelper;

    public UpdateService() {
        super("Service-Update");
        // Created with the service instance, so the download notification appears before the first
        // intent is handled.
        notificationHelper=new NotificationHelper();
    }

    private String filePath="";

    public void cancelNotification() {
        // Uses request code 0 and flags 0; the wrapped intent targets the file at filePath.
        PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0,
                SystemHelper.getInstall(new File(filePath)), 0);
        notificationHelper.cancelNotification(updatePendingIntent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String url = intent.getStringExtra("url");
        try {
            Request request = new Request.Builder()   //创建一个请求
                    .url(url)
                    .build();
            Call call = MainApplication.getOkHttp().newCall(request);
            Response response = call.execute();
            // An error status such as 404 brings no package to install.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            onResponse(response.body());
        } catch (IOException e) {
            e.printStackTrace();
            notificationHelper.failNotification();
        }
    }

    public void onResponse(ResponseBody responseBody) {
        //指定根目录
        File rootFile = new File(Constants.APP_ROOT_DIR);
        if (!rootFile.exists()) {   //如果目录不存在就新建一个
            rootFile.mkdirs();
        }
        long total = responseBody.contentLength();  //获取流的总长度
        // Because the name is fixed, each download overwrites the previous package.
        File file = new File(rootFile, "ZenmeVoClient.apk");  //根据上面已经存在的目录和需要下载的文件名建立一个新文件
        try {
            filePath = file.getAbsolutePath();
            if (file.exists()) {  //如果文件存在
                file.delete();  //删除，这样可以避免同名文件问题
            }
            // Data is read straight into the sink's buffer and reaches the file when the sink
            // flushes.
            BufferedSink sink = Okio.buffer(Okio.sink(file));  //开启输出流
            Buffer buffer = sink.buffer();
            long sum = 0;  //记录下载的大小
            long len;  //每次下载的长度
            int bufferSize = 1024 * 200;  //设置缓存大小
            BufferedSource source = responseBody.source();
            while ((len = source.read(buffer, bufferSize)) != -1) {  //读取到的赋值为 -1 时结束循环
                sum += len;  //每次叠加读取数据
                if (total > 0) {  //分块传输时长度为 -1，不显示比例
                    // For example, 512000 of 2048000 bytes gives 25; multiplying before dividing
                    // keeps the result from truncating to 0.
                    int progress = (int) (sum * 100 / total);  //算出比例，用于显示进度
                    notificationHelper.updateNotification(progress);
                }
            }
            sink.flush();
            source.close();
            sink.close();
            // Only after the file is closed does the notification turn into tap-to-install and the
            // installer start.
            cancelNotification();
            Intent install = SystemHelper.getInstall(file);
            startActivity(install);

        } catch (IOException e) {
            e.printStackTrace();
            notificationHelper.failNotification();
        }
    }

}
