/*
 * Exposes to React Native, as "ProgressDialog", a progress dialog that cannot be cancelled.
 * showProgressDialog builds the dialog on the current activity and keeps it in a field.
 * dismissProgressDialog closes and drops that dialog, so calls are meant to come in
 * show-then-dismiss pairs.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.progress;

import android.app.ProgressDialog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ProgressModule extends ReactContextBaseJavaModule {

    private ProgressDialog dialog;

    public ProgressModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ProgressDialog";
    }

    @ReactMethod
    public void showProgressDialog() {
        dialog=new ProgressDialog(getCurrentActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @ReactMethod
    public void dismissProgressDialog() {
        dialog.dismiss();
        dialog=null;
    }

}
