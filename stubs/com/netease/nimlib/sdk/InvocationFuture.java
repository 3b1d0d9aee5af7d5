// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a request's outcome, handed to its callback later on the main thread, never inside the call.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * The real InvocationFuture is an interface.
 */
public class InvocationFuture<T> {
    private final int code;
    private final T result;

    InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
