/*
 * Tests sharing a web page to WeChat, and downloading and installing an app update. Both features
 * fetch from a loopback HTTP server that `serve` starts; the server is stopped after each test.
 * The download test relies on the server thread pausing halfway and recording the notification
 * text into the volatile `midway`, so that progress can be checked mid-download. JsCallback and
 * JsPromise capture the last value each callback or promise was given.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.react.bridge.Promise;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.zenmevo.resident.gki7i522b4ite5onez.common.Constants;
import com.zenmevo.resident.gki7i522b4ite5onez.progress.ProgressModule;
import com.zenmevo.resident.gki7i522b4ite5onez.share.ShareModule;
import com.zenmevo.resident.gki7i522b4ite5onez.update.UpdateModule;
import com.zenmevo.resident.gki7i522b4ite5onez.update.UpdateService;
import com.zenmevo.resident.gki7i522b4ite5onez.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareUpdateTest extends AppTestBase {
    /**
     * One server per test at most, started by serve.
     */
    private HttpServer server;
    /**
     * Shared by every share call in a test, so arg() reads the most recent answer.
     */
    private final JsCallback callback = new JsCallback();
    /**
     * Written on the server's handler thread and read on the test thread; volatile makes the write
     * visible.
     */
    private volatile CharSequence midway;

    @After
    public void stopServer() {
        // Stays null in tests that never call serve.
        if (server != null) server.stop(0);
    }

    @Test
    public void shareGoesToWeChatAndItsAnswerToTheCallback() throws Exception {
        // With WeChat not installed, sharing shows a toast.
        module(ShareModule.class).wsShareHtml(0, "{}", callback);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Reads the SDK's private signature constant, so the fake package carries the signature
        // the SDK compares against.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        weChat.signatures = new Signature[] {new Signature((String) signature.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The page JSON is left open, so each call closes it with or without a sharePic URL.
        String page = "{\"title\":\"Clinic\",\"description\":\"Open\",\"webpageUrl\":\"https://zenmevo.cn\"";
        SendMessageToWX.Req request = shareToWeChat(page + ",\"sharePic\":\"" + serve(png.toByteArray()) + "\"}");
        assertEquals("Clinic", request.message.title);
        assertEquals("Open", request.message.description);
        assertEquals("https://zenmevo.cn", ((WXWebpageObject) request.message.mediaObject).webpageUrl);
        // The thumbnail must equal what WXMediaMessage makes from a 150 × 150 scaled copy of the
        // served 30 × 20 picture.
        assertArrayEquals(thumbnail(picture), request.message.thumbData);
        request = shareToWeChat(page + "}");
        // With no sharePic, the launcher icon is used as the thumbnail.
        assertArrayEquals(thumbnail(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher)), request.message.thumbData);

        SendMessageToWX.Resp response = new SendMessageToWX.Resp();
        // -2 is the SDK's user-cancelled error code, which must reach the callback unchanged.
        response.errCode = -2;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = activity.getPackageName();
        answer.bundle = new Bundle();
        response.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Sends the answer as if it came from WeChat's package; this starts an activity in this
        // app, which WXEntryActivity is then built from.
        MMessageActV2.send(activity.createPackageContext("com.tencent.mm", 0), answer);
        Robolectric.buildActivity(WXEntryActivity.class, startedActivity()).setup();
        assertEquals(-2, callback.arg());
    }

    @Test
    public void startDownloadsWithProgressThenInstalls() throws Exception {
        JsPromise promise = new JsPromise();
        module(UpdateModule.class).start("", promise);
        // An empty URL rejects the promise with a NullPointerException.
        assertTrue(promise.arg() instanceof NullPointerException);

        // Clears earlier services, so the next started service is the one this call started.
        shadowOf(activity).clearStartedServices();
        String url = serve(new byte[4000]);
        module(UpdateModule.class).start(url, promise);
        assertNull(promise.arg());
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        // Runs the download on the test thread. The server sends 2000 of the 4000 bytes, then
        // waits until the notification reads 50%, and only then sends the rest.
        Robolectric.buildIntentService(UpdateService.class, started).create().handleIntent();
        File file = new File(Constants.APP_ROOT_DIR + "ZenmeVoClient.apk");
        assertEquals(4000, file.length());
        // Halfway through, 2000 of 4000 bytes gives 50%.
        assertEquals("下载中... 50%", midway);
        assertEquals("下载完成,点击安装", shadowOf(notification()).getContentText());
        assertInstall(file, startedActivity());
        // The /missing path answers 404.
        Robolectric.buildIntentService(UpdateService.class, new Intent().putExtra("url", url + "/missing")).create().handleIntent();
        assertNull("an error status installs nothing", startedActivity());
    }

    @Test
    public void installStartsTheInstall() {
        JsPromise promise = new JsPromise();
        module(UpdateModule.class).install("", promise);
        // An empty path rejects with a NullPointerException.
        assertTrue(promise.arg() instanceof NullPointerException);

        // The file need not exist; only its path goes into the install intent.
        File file = new File("/sdcard/new.apk");
        module(UpdateModule.class).install(file.getPath(), promise);
        assertNull(promise.arg());
        assertInstall(file, startedActivity());
    }

    @Test
    public void apkAvailableDeletesANonApk() throws Exception {
        File file = new File(activity.getCacheDir(), "new.apk");
        // A real package archive from the build output counts as an APK.
        Files.copy(new File("target/resources.ap_").toPath(), file.toPath());
        JsPromise promise = new JsPromise();
        module(UpdateModule.class).apkAvailable(file.getPath(), promise);
        assertEquals(true, promise.arg());
        Files.write(file.toPath(), "not an apk".getBytes());
        module(UpdateModule.class).apkAvailable(file.getPath(), promise);
        assertEquals(false, promise.arg());
        // A file that is not an APK makes the answer false and is also deleted.
        assertFalse(file.exists());
    }

    @Test
    public void progressDialogIsUncancelable() {
        module(ProgressModule.class).showProgressDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Neither the back key nor a touch outside may dismiss the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        module(ProgressModule.class).dismissProgressDialog();
        assertFalse(dialog.isShowing());
    }

    /** Serves body on loopback; a download's second half once it shows 50%. */
    private String serve(byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The header announces the full length, whatever the status, so the body is sent even
            // with a 404.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body, 0, body.length / 2);
            exchange.getResponseBody().flush();
            // Waits at most 1000 × 10 ms for the 50% text. When no notification is posted, as for
            // a share's picture, the loop ends at once and the rest is sent.
            for (int i = 0; notification() != null && i < 1000 && !"下载中... 50%".equals(midway); i++) {
                midway = shadowOf(notification()).getContentText();
                LockSupport.parkNanos(10_000_000);
            }
            exchange.getResponseBody().write(body, body.length / 2, body.length - body.length / 2);
            exchange.close();
        });
        server.start();
        // Port 0 let the system pick a free port, which is read back here.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The request the share's thread sent to WeChat. */
    private SendMessageToWX.Req shareToWeChat(String page) throws Exception {
        // Share type 1 goes to WeChat. The share works on another thread, so started activities
        // are polled up to 1000 times, 10 ms apart.
        module(ShareModule.class).wsShareHtml(1, page, callback);
        Intent toWeChat = null;
        for (int i = 0; toWeChat == null && i < 1000; i++, Thread.sleep(10)) {
            toWeChat = startedActivity();
        }
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the extras of the intent sent to WeChat.
        return new SendMessageToWX.Req(toWeChat.getExtras());
    }

    private static byte[] thumbnail(Bitmap picture) {
        WXMediaMessage message = new WXMediaMessage();
        // Scales with filtering to 150 × 150; the test expects the share to build its thumbnail
        // the same way.
        message.setThumbImage(Bitmap.createScaledBitmap(picture, 150, 150, true));
        return message.thumbData;
    }

    private Intent startedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private Notification notification() {
        // 101 is the id of the update service's notification.
        return shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(101);
    }

    private static void assertInstall(File file, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file://" + file, intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    /** A JS promise: keeps its value or error. */
    private static class JsPromise extends JsCallback implements Promise {
        @Override
        public void resolve(Object value) {
            invoke(value);
        }

        @Override
        public void reject(Throwable error) {
            invoke(error);
        }
    }
}
