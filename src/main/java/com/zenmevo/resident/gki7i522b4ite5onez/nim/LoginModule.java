/*
 * Lets React Native JavaScript log in to and out of the NIM SDK. login wraps account and token in
 * a LoginInfo and starts the SDK login. It then maps the asynchronous result onto the success or
 * failed JavaScript callback.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginModule extends ReactContextBaseJavaModule {

    public LoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "LoginModule";
    }

    @ReactMethod
    public void login(String account, String token, final Callback success, final Callback failed) {
        LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Success passes back the account and token from the LoginInfo the SDK returns,
                // not the arguments given.
                success.invoke(loginInfo.getAccount(), loginInfo.getToken());
            }

            @Override
            public void onFailed(int code) {
                // Both failure paths share one callback. A numeric code arrives as a string, and
                // an exception arrives as its message, which may be null.
                failed.invoke(String.valueOf(code));
            }

            @Override
            public void onException(Throwable throwable) {
                failed.invoke(throwable.getMessage());
            }
        };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    @ReactMethod
    public void logout() {
        NIMClient.getService(AuthService.class).logout();
    }
}
