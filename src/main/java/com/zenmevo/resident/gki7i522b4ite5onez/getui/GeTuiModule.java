/*
 * Bridges GeTui push messages into React Native. The constructor registers a local receiver for
 * the push service's message action and for a "notification2Main" action. Each received message
 * gets the next index and is stored in a map under it. It is then shown as a notification whose
 * intent carries the index and message, and emitted to JavaScript. A "notification2Main" broadcast
 * with a valid index emits an opened event and empties the map. JavaScript can re-show a stored
 * message by its index.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.getui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.zenmevo.resident.gki7i522b4ite5onez.MainActivity;
import com.zenmevo.resident.gki7i522b4ite5onez.notification.NotifyUtil;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class GeTuiModule extends ReactContextBaseJavaModule {
    private static final String TAG = "GeTuiModule";
    private final ReactApplicationContext reactContext;
    /**
     * Pre-incremented per message, so the first message gets 10001 and the next 10002. Each index
     * doubles as the notification id and the PendingIntent request code.
     */
    int lastindex = 10000;

    /**
     * Maps each index to its message. Entries are added on receipt and all removed when a
     * notification-open broadcast is handled.
     */
    private HashMap<Integer, GeTuiMessage> receivedMessage = new HashMap<>();


    public GeTuiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(reactContext);
        GetuiBroadcastReceiver mLocalBroadcastReceiver = new GetuiBroadcastReceiver();
        IntentFilter filter = new IntentFilter(BroadcastAction.BROADCAST_ACTION_ON_RECEIVE_MESSAGE_DATA);
        filter.addAction("notification2Main");
        localBroadcastManager.registerReceiver(mLocalBroadcastReceiver, filter);
    }

    @Override
    public String getName() {
        return TAG;
    }


    @ReactMethod
    public void startSdkWithAppId(String appId, String appKey, String appSecret, Callback success) {
        String clientid = PushManager.getInstance().getClientid(getReactApplicationContext());
        success.invoke(clientid);
    }

    private GeTuiMessage queryMessage(int index) {
        return receivedMessage.get(index);
    }

    @ReactMethod
    public void showNotification(int index) {
        GeTuiMessage geTuiMessage = queryMessage(index);
        if (geTuiMessage != null) {
            showNotification(geTuiMessage, index);
        }
    }

    public void showNotification(GeTuiMessage geTuiMessage, int index) {
        // The payload is parsed as JSON into GeTuiBean, and its params supply the notification's
        // title and text, so the payload must have that shape.
        GeTuiBean geTuiBean = JSON.parseObject(geTuiMessage.payload, new TypeReference<GeTuiBean>() {
        });
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        Intent intent = new Intent(NotifyUtil.context, MainActivity.class);
        // The "messsageindex" and "GeTuiMessage" keys, spelled this way, are the ones geTuiClick
        // reads back.
        intent.putExtra("messsageindex", index);
        intent.putExtra("GeTuiMessage", geTuiMessage);
        // NEW_TASK allows starting an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using the index as the request code keeps each message's PendingIntent distinct.
        // FLAG_UPDATE_CURRENT refreshes the extras if the same index is shown again.
        PendingIntent pi = PendingIntent.getActivity(NotifyUtil.context, index, intent, flags);
        NotifyUtil.buildSimple(index,
                android.R.drawable.stat_notify_chat,
                geTuiBean.getParams().getTitle(),
                geTuiBean.getParams().getText(),
                pi).show();
    }

    private void clearMessage() {
        receivedMessage.clear();
    }


    public class GetuiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BroadcastAction.BROADCAST_ACTION_ON_RECEIVE_MESSAGE_DATA)) {
                geTuiReceive(intent);

            } else if (intent.getAction().equals("notification2Main")) {
                geTuiClick(intent);
            }
        }

        private void geTuiClick(Intent intent) {
            // Defaults to -1, so intents lacking the index are ignored; real indices start at
            // 10001.
            int index = intent.getIntExtra("messsageindex", -1);
            if (index >= 0) {
                GeTuiMessage geTuiMessage = (GeTuiMessage) intent.getExtras().get("GeTuiMessage");
                Log.d(TAG, "onClick: " + geTuiMessage);
                WritableMap params = Arguments.createMap();
                params.putString("taskId", geTuiMessage.taskid);
                params.putString("messageId", geTuiMessage.messageid);
                params.putString("payloadMsg", geTuiMessage.payload);
                Log.d(TAG, "onClick: " + geTuiMessage.payload);
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("AppOpenedWithGeTuiMsg", params);
                // Drops every stored message, so showNotification(int) with any earlier index
                // becomes a no-op.
                clearMessage();
            }

        }

        private void geTuiReceive(Intent intent) {
            Bundle extras = intent.getExtras();
            GeTuiMessage geTuiMessage = extras.getParcelable("message");
            // The counter advances before storing, and that same value is then used for the
            // notification and the "index" event field.
            receivedMessage.put(++lastindex, geTuiMessage);
            showNotification(geTuiMessage, lastindex);
            Log.d(TAG, "onReceive: " + geTuiMessage);
            WritableMap params = Arguments.createMap();
            params.putString("taskId", geTuiMessage.taskid);
            params.putString("messageId", geTuiMessage.messageid);
            params.putString("payloadMsg", geTuiMessage.payload);
            params.putString("index", String.valueOf(lastindex));
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("GeTuiSdkDidReceivePayloadData", params);
        }
    }

}
