/*
 * Launcher activity that holds the in-memory IMMessage list of the open chat, filled through
 * addMessage and addMessages and emptied by resetArray. Whenever an intent with the extra
 * "messsageindex" arrives, at first creation or when the running activity gets a new one, its
 * extras are sent on as the local broadcast "notification2Main".
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.ReactActivity;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity. It holds the open chat's message list, which MessageModule keeps in step
 * with the JS list, and hands a tapped push notification's intent on to GeTuiModule.
 */
public class MainActivity extends ReactActivity {
    private Bundle instanceState;
    private String sessionId;
    private final List<IMMessage> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so getInstanceState can return it; it is null on a fresh start.
        instanceState = savedInstanceState;
        notificationToMain(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one rather than the
        // launch intent.
        setIntent(intent);
        notificationToMain(intent);
    }

    private void notificationToMain(Intent intent) {
        // Intents without this extra, such as a normal launch, send nothing.
        if (intent != null && intent.hasExtra("messsageindex")) {
            Intent broadcast = new Intent("notification2Main");
            // All extras are copied, so the receiver reads the same keys the tapped notification
            // carried.
            broadcast.putExtras(intent);
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
        }
    }

    public Bundle getInstanceState() {
        return instanceState;
    }

    /**
     * Returns the list itself, so callers read and change the same list this activity keeps.
     */
    public List<IMMessage> getMessages() {
        return messages;
    }

    public void resetArray() {
        messages.clear();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void addMessages(List<IMMessage> list) {
        messages.addAll(list);
    }

    public void addMessage(IMMessage message) {
        messages.add(message);
    }
}
