// Stand-in for the GeTui push SDK (not served): the app's registration with the push service.
// The service gives the app a client id, made once and kept for the app, and hands it to the
// registered service's onReceiveClientId. Messages from the push server are played by the example
// or a test, which calls the registered service's callbacks as the SDK does.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_sdk";
    private static final String KEY_CLIENT_ID = "clientid";

    private Class<? extends GTIntentService> serviceClass;
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            prefs.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        initialized = true;
        deliverClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> userServiceClass) {
        serviceClass = userServiceClass;
        deliverClientId(context);
    }

    public synchronized String getClientid(Context context) {
        return initialized ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, null) : null;
    }

    private void deliverClientId(Context context) {
        String clientId = getClientid(context);
        if (serviceClass != null && clientId != null) {
            context.startService(new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
