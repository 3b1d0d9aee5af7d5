/*
 * Tests push handling: a message given to the intent service must show a notification and send an
 * event to JS. Tapping the notification must open MainActivity and send another event, and JS can
 * ask to show a stored notification again. The tests read the events list, event() and idle() from
 * the base class. The service is set up fresh for each test instance, and each push's message id
 * is "m-" plus its task id so assertions can tie the two together.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.zenmevo.resident.gki7i522b4ite5onez.getui.GeTuiIntentService;
import com.zenmevo.resident.gki7i522b4ite5onez.getui.GeTuiModule;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    /**
     * The payload's params give the title T and text X that the notification must show.
     */
    private static final String PAYLOAD = "{\"params\":{\"title\":\"T\",\"text\":\"X\"}}";

    private final GeTuiIntentService service = Robolectric.setupService(GeTuiIntentService.class);

    /** The push server's part: a message to this client, delivered to the app's service. */
    private void push(String taskId) {
        // The service is passed as its own context, and the payload is sent as its raw bytes.
        service.onReceiveMessageData(service, new GTTransmitMessage(taskId, "m-" + taskId, PAYLOAD.getBytes()));
        idle();
    }

    private Notification notification(int id) {
        // Gives null when no notification with that id is posted.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void startSdkAnswersTheClientId() {
        JsCallback first = new JsCallback();
        JsCallback second = new JsCallback();
        module(GeTuiModule.class).startSdkWithAppId("id", "key", "secret", first);
        module(GeTuiModule.class).startSdkWithAppId("id", "key", "secret", second);
        assertNotNull(first.arg());
        // Starting the SDK twice must answer with the same non-null client id.
        assertEquals(first.arg(), second.arg());
    }

    @Test
    public void pushShowsANotificationAndReachesJs() {
        push("t1");
        // The first push in a test gets notification id 10001.
        Notification notification = notification(10001);
        assertEquals("T", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("X", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Map<String, Object> data = event("GeTuiSdkDidReceivePayloadData");
        assertEquals("t1", data.get("taskId"));
        assertEquals("m-t1", data.get("messageId"));
        assertEquals(PAYLOAD, data.get("payloadMsg"));
        // The event's index is the notification id as a string; the second push gets 10002, so ids
        // grow by one per push.
        assertEquals("10001", data.get("index"));
        push("t2");
        assertEquals("10002", event("GeTuiSdkDidReceivePayloadData").get("index"));
        assertNotNull(notification(10002));
    }

    @Test
    public void tapOpensTheAppWithTheMessage() {
        push("t1");
        // The tap is the intent saved in the notification's PendingIntent.
        Intent tap = shadowOf(notification(10001).contentIntent).getSavedIntent();
        // setup runs the activity through create, start and resume with the tap intent.
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, tap).setup();
        idle();
        Map<String, Object> data = event("AppOpenedWithGeTuiMsg");
        assertEquals("t1", data.get("taskId"));
        assertEquals("m-t1", data.get("messageId"));
        assertEquals(PAYLOAD, data.get("payloadMsg"));
        // Clearing the events means the next check can only pass on an event sent by newIntent.
        events.clear();
        // A tap that reaches an activity that is already open must also send the event.
        opened.newIntent(tap);
        idle();
        assertNotNull(event("AppOpenedWithGeTuiMsg"));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        module(GeTuiModule.class).showNotification(10001);
        // Once its message has been opened by a tap, notification 10001 is not shown again.
        // Compare showNotificationFromJs, where the same call does show it.
        assertNull(notification(10001));
    }

    @Test
    public void showNotificationFromJs() {
        push("t1");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // After cancelAll, JS can show the stored notification again by its id.
        module(GeTuiModule.class).showNotification(10001);
        assertEquals("T", notification(10001).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        module(GeTuiModule.class).showNotification(42);
        // An id that no push produced shows nothing.
        assertNull(notification(42));
    }

    @Test
    public void commandResultsAreLogged() {
        // Set-tag results with codes "0" and "20001" are followed by a feedback result with action
        // id 90001.
        service.onReceiveCommandResult(service, new SetTagCmdMessage("sn1", "0"));
        service.onReceiveCommandResult(service, new SetTagCmdMessage("sn2", "20001"));
        service.onReceiveCommandResult(service, new FeedbackCmdMessage("app", "t1", "90001", "ok", 5L, "cid"));
        StringBuilder log = new StringBuilder();
        // Joins every message logged under the service's tag, one per line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GTIntentService")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString().contains("code = 0, text = 设置标签成功"));
        assertTrue(log.toString().contains("code = 20001, text = 设置标签失败, tag数量过大"));
        // The feedback result is logged as its action id, then the result on the next line.
        assertTrue(log.toString().contains("actionid = 90001\nresult = ok"));
    }
}
