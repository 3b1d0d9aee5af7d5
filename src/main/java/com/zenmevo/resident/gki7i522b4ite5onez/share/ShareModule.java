/*
 * Shares a web page to WeChat for React Native callers under the name "WXShareJS" and reports the
 * outcome through a JS callback. wsShareHtml stores the callback and registers shareCallback for
 * local SHARE_CALLBACK broadcasts. If WeChat is missing, it answers at once with -1. Otherwise it
 * builds the message on a new thread from a JSON string and fetches a thumbnail with getNetBitmap.
 * shareCallback hands the broadcast's resultCode to the stored callback once and then unregisters
 * itself, so each share call gets a single answer.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zenmevo.resident.gki7i522b4ite5onez.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModule extends ReactContextBaseJavaModule {
    /**
     * Action of the local broadcast that carries the share result; shareCallback acts only on this
     * action.
     */
    public static final String SHARE_CALLBACK = "share_callback";
    /**
     * Callback of the latest wsShareHtml call; a newer call replaces it, and it is cleared once
     * invoked so it fires at most once.
     */
    private Callback callback;
    private static final String TAG=ShareModule.class.getSimpleName();

    private IWXAPI api;

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // The same app id string resource is used both to create the API object and to register
        // the app.
        api = WXAPIFactory.createWXAPI(getReactApplicationContext(), reactContext.getString(R.string.zenmevo_wechatappid), true);
        api.registerApp(reactContext.getString(R.string.zenmevo_wechatappid));
    }

    @Override
    public String getName() {
        return "WXShareJS";
    }

    @ReactMethod
    public void wsShareHtml(final int index, final String content, final Callback callback) {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SHARE_CALLBACK);
        // Registered before any branch so that a result broadcast is caught whichever path
        // follows; shareCallback unregisters itself on its first receive.
        LocalBroadcastManager.getInstance(getReactApplicationContext()).registerReceiver(shareCallback, intentFilter);
        this.callback=callback;

        Log.i(TAG,content);

        if (!api.isWXAppInstalled()) {
            Toast.makeText(getReactApplicationContext(), "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            // No answer will come: the callback gets -1 and the receiver is unregistered.
            shareCallback.onReceive(getReactApplicationContext(), new Intent(SHARE_CALLBACK));
        }else{


            // The work moves to a new thread because getNetBitmap performs a blocking network
            // download.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        String sharePic = "";
                        try {
                            // sharePic, webpageUrl and description are optional and stay empty
                            // when their key is missing; title is required, and its absence jumps
                            // to the outer catch.
                            sharePic = jsonObject.getString("sharePic");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Bitmap bmp=getNetBitmap(sharePic);
                        // getNetBitmap yields null when the download fails; the launcher icon is used below then
                        Bitmap thumb = null;
                        if (bmp != null) {
                            // The thumbnail is scaled to 150 by 150 pixels, and the full-size
                            // bitmap is freed at once.
                            thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                            bmp.recycle();
                        }

                        WXWebpageObject webPage = new WXWebpageObject();
                        String webpageUrl = "";
                        try {
                            webpageUrl = jsonObject.getString("webpageUrl");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webPage.webpageUrl = webpageUrl;
                        WXMediaMessage msg = new WXMediaMessage(webPage);
                        msg.title = jsonObject.getString("title");
                        String description = "";
                        try {
                            description = jsonObject.getString("description");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty description falls back to the page URL; if webpageUrl is also
                        // missing, this getString throws into the outer catch.
                        if (TextUtils.isEmpty(description)) {
                            description = jsonObject.getString("webpageUrl");
                        }
                        msg.description = description;
                        Bitmap bitmap=thumb;
                        if (bitmap==null) {
                            bitmap = BitmapFactory.decodeResource(getReactApplicationContext().getResources(), R.mipmap.ic_launcher);
                        }
                        msg.setThumbImage(bitmap);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // index from JS is passed unchanged as the WeChat target scene.
                        req.scene = index;
                        api.sendReq(req);

                        bitmap.recycle();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Nothing was sent: the callback gets -1 and the receiver is unregistered.
                        shareCallback.onReceive(getReactApplicationContext(), new Intent(SHARE_CALLBACK));
                    }
                }
            }).start();


        }
    }
   /**
    * Returns the launcher icon when path is empty or the downloaded bytes do not decode as an
    * image, and the decoded image when they do. It returns null when the download throws an
    * IOException. It blocks on the network, so it is called from the worker thread.
    */
   public Bitmap getNetBitmap(String path){
       Bitmap bitmap= BitmapFactory.decodeResource(getReactApplicationContext().getResources(), R.mipmap.ic_launcher);
       if(!TextUtils.isEmpty(path)) {
           try {
               BufferedInputStream bufferedInputStream = new BufferedInputStream(new URL(path).openStream(), 1024);
               ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
               BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
               copy(bufferedInputStream, out);
               bufferedInputStream.close();
               out.flush();
               byte[] data = dataStream.toByteArray();
               // decodeByteArray yields null for bytes that are not an image, which keeps the
               // default icon.
               Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
               if(tempBitmap!=null)
               bitmap=tempBitmap;
           } catch (IOException e) {
               e.printStackTrace();
               bitmap = null;
           }
   }
       return bitmap;
   }
    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here.
     */
    private void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    private static String buildTransaction(final String type) {
        // Makes the request id differ per millisecond, e.g. "webpage" followed by the current time
        // in milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private BroadcastReceiver shareCallback = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any other action still reaches the unregister below. resultCode defaults to -1 when
            // the extra is absent, which the direct calls in wsShareHtml rely on.
            if (intent.getAction().equals(SHARE_CALLBACK) ) {
                int resultCode = intent.getIntExtra("resultCode", -1);
                if(callback!=null) {
                    callback.invoke(resultCode);
                    callback = null;
                }
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(shareCallback);
        }

    };

}
