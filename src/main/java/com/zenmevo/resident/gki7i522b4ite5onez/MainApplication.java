/*
 * Application entry point: onCreate stores the instance for getInstance and hands NotifyUtil its
 * context. It then initializes the NIM client with default options, registers GeTuiIntentService
 * with the push manager and initializes that manager. React Native reads its packages through the
 * host, which gives it MainPackage alone. getOkHttp hands out one OkHttpClient built on first use.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.igexin.sdk.PushManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.zenmevo.resident.gki7i522b4ite5onez.getui.GeTuiIntentService;
import com.zenmevo.resident.gki7i522b4ite5onez.notification.NotifyUtil;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The React Native application: starts the IM and push SDKs and hands React Native the app's package.
 */
public class MainApplication extends Application implements ReactApplication {
    private static MainApplication instance;
    private static OkHttpClient okHttpClient;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // One package only, so every module and view must be listed in MainPackage.
            return Collections.<ReactPackage>singletonList(new MainPackage());
        }
    };

    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Synchronized so two first callers cannot each build a client; after that each call returns
     * the same one.
     */
    public static synchronized OkHttpClient getOkHttp() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instance = this;
        // NotifyUtil builds and posts notifications with this static context, so it must be set
        // before any notification.
        NotifyUtil.context = this;
        NIMClient.init(this, null, new SDKOptions());
        PushManager.getInstance().registerPushIntentService(this, GeTuiIntentService.class);
        PushManager.getInstance().initialize(this);
    }
}
