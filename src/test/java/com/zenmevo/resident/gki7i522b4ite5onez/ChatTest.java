/*
 * Plays the JS side of chat sessions against the NIM modules. Accounts switch by logging in again,
 * and a message one account sends is there when the receiving account logs in, which the tests
 * rely on. Each helper makes one module call with a JsCallback, drains the main looper so posted
 * callbacks have run, and decodes the result as the JS side would. Tests cover login and logout,
 * each message kind, history order, recent contacts and unread counts, and avatars. They also
 * cover FileModule's existence check, Base64 encoding and downloads, the last against a local HTTP
 * server.
 */
package com.zenmevo.resident.gki7i522b4ite5onez;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.netease.nimlib.sdk.InProcessServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.sun.net.httpserver.HttpServer;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.FileModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.LoginModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.MessageModule;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.message.FormatUtils;

import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatTest extends AppTestBase {

    /**
     * One callback serves as both success and failure, so it holds whichever fired; the tests tell
     * them apart by the arguments, such as [alice, t1] for success and "302" for an empty token.
     */
    private JsCallback login(String account, String token) {
        JsCallback result = new JsCallback();
        module(LoginModule.class).login(account, token, result, result);
        idle();
        return result;
    }

    /** Opens the chat with that account, as the JS side does before it sends, and sends. */
    private JsCallback send(String to, String kind, String content) {
        // Loading also rebuilds the activity's message list, so after the send the list holds the
        // history plus the new message.
        load(to);
        JsCallback result = new JsCallback();
        MessageModule messages = module(MessageModule.class);
        if (kind.equals("text")) {
            messages.sendTextMessage(to, content, result, result);
        } else if (kind.equals("image")) {
            messages.sendImageMessage(to, file(content).getPath(), result, result);
        } else {
            // Audio goes with duration 3, which readAudioComesBackRemoteRead reads back.
            messages.sendAudioMessage(to, file(content).getPath(), 3, result, result);
        }
        idle();
        return result;
    }

    private File file(String name) {
        try {
            // Each file holds its own name as bytes, so a file's expected content is its name, and
            // an existing file of that name is overwritten.
            return Files.write(new File(context.getCacheDir(), name).toPath(), name.getBytes()).toFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The history with that account: the JSON objects that the JS side gets. */
    private List<JSONObject> load(String account) {
        JsCallback result = new JsCallback();
        module(MessageModule.class).loadAllMessage(account, result, result);
        idle();
        List<JSONObject> messages = new ArrayList<>();
        // The success argument is a map whose "msgs" array holds one JSON string per message.
        for (Object json : ((ReadableArray) ((ReadableMap) result.arg()).toHashMap().get("msgs")).toArrayList()) {
            messages.add(JSON.parseObject((String) json));
        }
        return messages;
    }

    private JSONArray recentContacts() {
        JsCallback result = new JsCallback();
        module(MessageModule.class).loadRecentContactsList(result);
        idle();
        // The contacts arrive as one JSON array string.
        return JSON.parseArray((String) result.arg());
    }

    @Test
    public void loginLogout() {
        assertEquals("[alice, t1]", java.util.Arrays.toString(login("alice", "t1").args));
        // A second login with an empty token answers "302".
        assertEquals("302", login("alice", "").arg());
        module(LoginModule.class).logout();
        // After logout a send answers "1000".
        assertEquals("1000", send("bob", "text", "hi").arg());
    }

    @Test
    public void sendTextImageAndAudio() {
        login("alice", "t1");
        JSONObject text = JSON.parseObject((String) send("bob", "text", "hi").arg());
        assertTrue(text.getLongValue("time") > 0);
        // fluentRemove drops the time checked above and returns the same object, so the rest must
        // match exactly, including direct 0 for a sent text.
        assertEquals(JSON.parseObject("{'bodyType':1,'type':2,'content':'hi','direct':0}"), text.fluentRemove("time"));
        // The image result is a map, unlike the JSON string of a text.
        Map<String, Object> image = ((ReadableMap) send("bob", "image", "pic.jpg").arg()).toHashMap();
        assertTrue(((String) image.get("url")).endsWith(".jpg"));
        assertTrue(((String) image.get("thumbPath")).endsWith("pic.jpg"));
        // The audio result is a path string ending in the file's extension.
        assertTrue(((String) send("bob", "audio", "voice.aac").arg()).endsWith(".aac"));
        // Each send first rebuilds the list from history, so the third send finds two messages and
        // adds one, giving 3.
        assertEquals(3, activity.getMessages().size());
        // An IMMessage's content holds JSON text whose "content" field is the typed text.
        assertEquals("hi", JSON.parseObject(activity.getMessages().get(0).getContent()).getString("content"));
    }

    @Test
    public void historyComesBackOldestFirstAndRebuildsTheActivityList() {
        login("alice", "t1");
        send("bob", "text", "hi");
        login("bob", "t2");
        send("alice", "text", "yo");
        // bob's view of the chat with alice: her "hi" first, then his "yo".
        List<JSONObject> history = load("alice");
        assertEquals(2, history.size());
        assertEquals("hi", history.get(0).getString("content"));
        // A received message carries direct 1 and the sender's account as sessionId.
        assertEquals(1, history.get(0).getIntValue("direct"));
        assertEquals("alice", history.get(0).getString("sessionId"));
        assertEquals(0, history.get(1).getIntValue("direct"));
        // The load replaced the activity's list with these two messages, alice's first.
        assertEquals(2, activity.getMessages().size());
        assertEquals("alice", activity.getMessages().get(0).getFromAccount());
    }

    @Test
    public void emptyContentGivesOnlyTheAddedFields() {
        login("alice", "t1");
        // Sent straight through MsgService with empty content, bypassing MessageModule.
        NIMClient.getService(MsgService.class).sendMessage(MessageBuilder.createTextMessage("bob", SessionTypeEnum.P2P, ""), false);
        login("bob", "t2");
        // With time removed, only direct and sessionId remain; no content or type fields appear.
        assertEquals(JSON.parseObject("{'direct':1,'sessionId':'alice'}"), load("alice").get(0).fluentRemove("time"));
        // The empty message still puts alice in bob's recent contacts.
        assertEquals("alice", recentContacts().getJSONObject(0).getString("contactId"));
    }

    @Test
    public void readAudioComesBackRemoteRead() {
        login("alice", "t1");
        send("bob", "audio", "voice.aac");
        // This load rebuilds the activity list, so index 0 in the next call is this audio message.
        assertEquals(0, load("bob").get(0).getIntValue("remoteRead"));
        module(MessageModule.class).updateIMMessageStatus(0);
        JSONObject audio = load("bob").get(0);
        // After the status update the reload shows remoteRead 1, with type 3 and duration 3
        // unchanged.
        assertEquals(1, audio.getIntValue("remoteRead"));
        assertEquals(3, audio.getIntValue("type"));
        assertEquals(3, audio.getIntValue("duration"));
    }

    /** alice sends bob a voice, carol a picture, dave a text, in that order; then bob logs in. */
    private void bobReceivesThreeMessages() {
        // Each sender logs in before sending, and bob logs in last, so all three messages are
        // unread for him.
        login("alice", "t1");
        send("bob", "audio", "voice.aac");
        login("carol", "t1");
        send("bob", "image", "pic.jpg");
        login("dave", "t1");
        send("bob", "text", "hi");
        login("bob", "t2");
    }

    @Test
    public void recentContactsNewestFirst() {
        bobReceivesThreeMessages();
        // Newest first: dave's text, then carol's image, then alice's audio.
        JSONArray contacts = recentContacts();
        assertEquals(3, contacts.size());
        JSONObject text = contacts.getJSONObject(0);
        assertEquals("hi", text.getString("content"));
        assertEquals("dave", text.getString("contactId"));
        assertEquals("dave", text.getString("fromAccount"));
        // One unread message from dave.
        assertEquals(1, text.getIntValue("unreadCount"));
        assertEquals(2, contacts.getJSONObject(1).getIntValue("type"));
        assertEquals("carol", contacts.getJSONObject(1).getString("fromAccount"));
        assertEquals(3, contacts.getJSONObject(2).getIntValue("type"));
        assertEquals("alice", contacts.getJSONObject(2).getString("contactId"));
    }

    @Test
    public void clearUnreadCount() {
        bobReceivesThreeMessages();
        module(MessageModule.class).clearUnreadCount("alice");
        JSONArray contacts = recentContacts();
        // alice, the oldest contact, sits at index 2 and drops to 0, while carol at index 1 keeps
        // her 1.
        assertEquals(0, contacts.getJSONObject(2).getIntValue("unreadCount"));
        assertEquals(1, contacts.getJSONObject(1).getIntValue("unreadCount"));
    }

    @Test
    public void contactAvatar() {
        login("bob", "t1");
        // Stores bob's nickname and avatar on the in-process server so getContactAvatar can find
        // them.
        NIMClient.getService(InProcessServer.class).saveUser(new NimUserInfo("bob", "Bob", "http://avatars/bob.png"));
        JsCallback result = new JsCallback();
        module(MessageModule.class).getContactAvatar("bob", result, result);
        idle();
        // Success gives a map with the avatar URL and the account.
        assertEquals("http://avatars/bob.png", ((ReadableMap) result.arg()).toHashMap().get("avatar"));
        assertEquals("bob", ((ReadableMap) result.arg()).toHashMap().get("account"));
        module(MessageModule.class).getContactAvatar("nobody", result, result);
        idle();
        // An unknown account answers "404" through the same callback.
        assertEquals("404", result.arg());
    }

    @Test
    public void fileExist() {
        JsCallback result = new JsCallback();
        // fileExist answers before it returns, so no idle call is needed.
        module(FileModule.class).fileExist(file("here.txt").getPath(), result);
        assertEquals(true, result.arg());
        // A path in the cache dir that was never written.
        module(FileModule.class).fileExist(new File(context.getCacheDir(), "gone.txt").getPath(), result);
        assertEquals(false, result.arg());
    }

    @Test
    public void encodeBase64FileGivesTheFileAsBase64Text() throws Exception {
        // The file holds the bytes of its own name, and the expected Base64 text ends with a
        // newline.
        assertEquals("aGkudHh0\n", FormatUtils.encodeBase64File(file("hi.txt").getPath()));
    }

    @Test
    public void downloadFileFetchesTheAudioOnce() throws Exception {
        login("alice", "t1");
        send("bob", "audio", "voice.aac");
        login("bob", "t2");
        // bob's load puts alice's audio at index 0 of the activity list, which downloadFile(0)
        // then fetches.
        load("alice");
        module(FileModule.class).downloadFile(0);
        AudioAttachment attachment = (AudioAttachment) activity.getMessages().get(0).getAttachment();
        // The downloaded copy holds the bytes send wrote: the file's name.
        assertEquals("voice.aac", new String(Files.readAllBytes(Paths.get(attachment.getPath()))));
        // Deletes the file behind the attachment's URL, so a second fetch would find nothing to
        // read.
        new File(java.net.URI.create(attachment.getUrl())).delete();
        module(FileModule.class).downloadFile(0);
        // The status stays transferred after the source is gone, as the message was already
        // downloaded once.
        assertEquals(AttachStatusEnum.transferred, activity.getMessages().get(0).getAttachStatus());
    }

    @Test
    public void downloadImageAndAudioFromTheWeb() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // "/missing" answers 404 and every other path 200, both with the 4-byte body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, 4);
            exchange.getResponseBody().write("body".getBytes());
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        String missing = url.replace("file", "missing");
        try {
            FileModule files = module(FileModule.class);
            JsCallback image = new JsCallback();
            JsCallback audio = new JsCallback();
            JsCallback outside = new JsCallback();
            JsCallback missingImage = new JsCallback();
            JsCallback missingAudio = new JsCallback();
            // The downloads answer later, so the loop below polls their callbacks instead of
            // draining the looper.
            files.downloadImage(url, "a.jpg", image, image);
            files.downloadFileTwo(url, "b.amr", audio, audio);
            // A name that leads out of the storage dir is refused with 3, and the request count of
            // 4 below shows it sent no request.
            files.downloadFileTwo(url, "../x", outside, outside);
            files.downloadImage(missing, "c.jpg", missingImage, missingImage);
            files.downloadFileTwo(missing, "d.amr", missingAudio, missingAudio);
            // Waits at most 100 times 50 ms, about 5 seconds, for the four awaited callbacks;
            // outside is not waited for.
            for (int i = 0; i < 100 && (image.args == null || audio.args == null || missingImage.args == null || missingAudio.args == null); i++) {
                Thread.sleep(50);
            }
            // 2 marks a saved file and 3 marks none, including for a 404 answer.
            assertEquals(2, image.arg());
            assertEquals(2, audio.arg());
            assertEquals(3, outside.arg());
            assertEquals("an error status is no file", 3, missingImage.arg());
            assertEquals(3, missingAudio.arg());
            // Four requests: the two saved downloads and the two 404s.
            assertEquals(4, requests.get());
            JsCallback dir = new JsCallback();
            files.getLocalAudioStorageDir(dir);
            // The audio dir path ends with a slash, so a file name can be appended directly.
            assertTrue(((String) dir.arg()).endsWith("/nim/audio/"));
            assertEquals("body", new String(Files.readAllBytes(Paths.get(dir.arg() + "b.amr"))));
            // Images go to the sibling image directory.
            assertEquals("body", new String(Files.readAllBytes(Paths.get(((String) dir.arg()).replace("audio/", "image/a.jpg")))));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
