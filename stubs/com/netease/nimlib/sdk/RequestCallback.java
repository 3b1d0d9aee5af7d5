// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: the result of a request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
