// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: start options.
package com.netease.nimlib.sdk;

public class SDKOptions {
    /** The SDK's folder; null means <external storage>/<package>/nim. */
    public String sdkStorageRootPath;
}
