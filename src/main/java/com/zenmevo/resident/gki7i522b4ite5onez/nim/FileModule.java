/*
 * Gives React Native JavaScript file helpers. There is an existence check, and a trigger for the
 * NIM SDK to download a chat message's audio attachment. There are also two HTTP downloads that
 * stream a URL into nim/image or nim/audio, under an external-storage folder named after the app's
 * package. The downloads refuse file names whose canonical path leaves that folder, create the
 * folder, then fetch with a new OkHttpClient. The answer comes from OkHttp's background thread
 * through the success or failed callback. getLocalAudioStorageDir reports the same audio folder
 * that downloadFileTwo writes to.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim;

import android.os.Environment;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zenmevo.resident.gki7i522b4ite5onez.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileModule extends ReactContextBaseJavaModule {

    public FileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "FileModule";
    }

    @ReactMethod
    public void fileExist(String fileName, Callback callback) {
        File file = new File(fileName);
        // The name is taken as a full path, not inside the nim folders, and the callback receives
        // a boolean.
        callback.invoke(file.exists());
    }

    @ReactMethod
    public void downloadFile(int position) {
        // The current activity must be a MainActivity, or the cast throws; a null activity gives a
        // NullPointerException. position must also index its message list.
        List<IMMessage> messages = ((MainActivity)getCurrentActivity()).getMessages();
        IMMessage message = messages.get(position);
        // The SDK download is requested only when the audio isn't already stored locally, so
        // repeated calls for a downloaded message do nothing.
        if (!isOriginAudioHasDownloaded(message)) {
            NIMClient.getService(MsgService.class).downloadAttachment(message, true);
        }
    }

    @ReactMethod
    public void downloadImage(String url, String fileName, final Callback success, final Callback failed) {
        final File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                + getReactApplicationContext().getPackageName() + "/nim/image");
        final File file = new File(dir, fileName);
        // Rejects names that escape the folder. For example, "../a.png" resolves to .../nim/a.png,
        // which doesn't start with .../nim/image/. The check runs before mkdirs, so nothing is
        // created for a rejected name.
        if (!isInsideDir(dir, file)) {
            failed.invoke(3);
            return;
        }
        // The result of mkdirs is not checked. If the folder can't be made, opening the output
        // stream throws and the failed callback runs.
        dir.mkdirs();
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed.invoke(3);
                // This removes any existing file of that name after a failed fetch.
                file.delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status such as 404 brings no file, and is reported as a failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(file);
                    // Copies in 2048-byte chunks until read returns -1 at end of stream. success
                    // runs only after the whole body is written and flushed.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    success.invoke(2);
                } catch (IOException e) {
                    failed.invoke(3);
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private boolean isOriginAudioHasDownloaded(IMMessage message) {
        // A message counts as downloaded only when its status is transferred and its attachment
        // has a non-empty local path. The cast below assumes the attachment is an AudioAttachment.
        if (message.getAttachStatus() != AttachStatusEnum.transferred) {
            return false;
        }

        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        return !TextUtils.isEmpty(attachment.getPath());
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling such as nim/image2 from passing the prefix
            // test. Canonical paths resolve ".." and symbolic links, and an IOException counts as
            // outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @ReactMethod
    public void downloadFileTwo(String url, String fileName, final Callback success, final Callback failed) {
        final File dir = new File(Environment.getExternalStorageDirectory() + File.separator
                + getReactApplicationContext().getPackageName() + "/nim/audio");
        final File file = new File(dir, fileName);
        if (!isInsideDir(dir, file)) {
            failed.invoke(3);
            return;
        }
        dir.mkdirs();
        Request request = new Request.Builder().url(url).build();
        Call call = new OkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed.invoke(3);
                file.delete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // An error status such as 404 brings no file, and is reported as a failure.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    success.invoke(2);
                } catch (IOException e) {
                    failed.invoke(3);
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    @ReactMethod
    public void getLocalAudioStorageDir(Callback callback) {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + getReactApplicationContext().getPackageName() + "/nim/audio/";
        // The path ends with a slash, so JavaScript can append a file name directly.
        callback.invoke(dirPath);
    }
}
