/*
 * Builds a separator-terminated external-storage path made of the storage root, the app folder
 * name, then an "app" subfolder.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.common;

import android.os.Environment;

import java.io.File;

public class Constants {
    public static final String APP_ROOT_FOLDER = "ZenmeVo";
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + APP_ROOT_FOLDER + File.separator + "app" + File.separator;

}
