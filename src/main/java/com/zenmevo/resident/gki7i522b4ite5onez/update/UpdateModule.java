/*
 * Gives React Native, under the name UpdateModule, three steps of an app update. start hands a
 * download URL to UpdateService and resolves as soon as the service is started, not when the
 * download ends. install opens an installer intent for a package file path. apkAvailable checks
 * whether a file parses as a package and deletes the file when it does not.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.update;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zenmevo.resident.gki7i522b4ite5onez.utils.SystemHelper;

import java.io.File;

public class UpdateModule extends ReactContextBaseJavaModule {

    private static final String MODULE_NAME=UpdateModule.class.getSimpleName();

    public UpdateModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void start(String url,Promise promise){
        if(TextUtils.isEmpty(url)){
            // An empty or null url rejects without starting anything.
            promise.reject(new NullPointerException("the url can not be null"));
            return;
        }
        try {
            Intent intent = new Intent(getCurrentActivity(), UpdateService.class);
            intent.putExtra("url", url);
            // Any exception, such as having no current activity, rejects the promise instead of
            // reaching the bridge.
            getCurrentActivity().startService(intent);
            promise.resolve(null);
        }catch (Exception e){
            promise.reject(e);
        }
    }


    @ReactMethod
    public void install(String path,Promise promise){
        if(TextUtils.isEmpty(path)){
            // An empty path rejects before any intent is built.
            promise.reject(new NullPointerException("the url can not be null"));
            return;
        }
        try {
            Intent install = SystemHelper.getInstall(new File(path));
            getCurrentActivity().startActivity(install);
            promise.resolve(null);
        }catch (Exception e){
            promise.reject(e);
        }

    }

    /**
     *description 检验path对应的apk是否可用
     */
    @ReactMethod
    public void apkAvailable(String path, Promise promise){
        File apkFile=null;
        try {
            apkFile=new File(path);
            PackageManager packageManager=getReactApplicationContext().getPackageManager();
            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package,
            // including one that does not exist.
            PackageInfo packageInfo=packageManager.getPackageArchiveInfo(path,PackageManager.GET_ACTIVITIES);
            if (packageInfo!=null){
                promise.resolve(true);
            }else {
                // An unusable file is deleted before the promise resolves false.
                if(apkFile!=null&&apkFile.exists())
                    apkFile.delete();
                promise.resolve(false);
            }
        }catch (Exception e){
            // On an exception the file is likewise deleted, and then the promise is rejected.
            if(apkFile!=null&&apkFile.exists())
                apkFile.delete();
            promise.reject(e);
        }
    }

}
