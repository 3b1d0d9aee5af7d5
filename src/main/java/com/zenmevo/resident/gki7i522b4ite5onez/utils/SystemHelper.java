package com.zenmevo.resident.gki7i522b4ite5onez.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SystemHelper {

    /**
     * The intent that installs the given APK, in a new task.
     */
    public static Intent getInstall(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The flag is needed to start the intent from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
