// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: the SDK's entry point. init() starts the in-process server for this process; every service
// is answered by it.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Environment;

import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.File;

public class NIMClient {
    private static InProcessServer server;
    private static File sdkFolder;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        String root = options == null ? null : options.sdkStorageRootPath;
        sdkFolder = root != null ? new File(root)
                : new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/nim");
        server = new InProcessServer(new File(context.getCacheDir(), "nim-server"), sdkFolder);
        if (info != null) {
            server.login(info);
        }
    }

    /** The SDK's folder, where downloads and recordings go. */
    public static File getSdkFolder() {
        return sdkFolder;
    }

    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(server);
    }
}
