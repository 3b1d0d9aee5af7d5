/*
 * Bridges a React Native screen to the NIM messaging SDK for one-to-one chats: sending text, image
 * and audio messages, loading a session's history, listing recent contacts and looking up avatars.
 * Results go back through the React callbacks, as JSON strings or bridge maps. Each send and
 * history load also updates the MainActivity captured in the activity field. loadAllMessage is the
 * only method that sets that field, so it must run before any send succeeds. Message formatting
 * for history is delegated to FormatUtils.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim;

import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.zenmevo.resident.gki7i522b4ite5onez.MainActivity;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.message.Contact;
import com.zenmevo.resident.gki7i522b4ite5onez.nim.message.FormatUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageModule extends ReactContextBaseJavaModule {
    private static final String TAG = "MessageModule";

    /**
     * Set only by loadAllMessage; the send callbacks call into it on success, so a send finishing
     * before any history load has nothing to call.
     */
    private MainActivity activity;
    /**
     * Recorded when a history load succeeds, at the same time as MainActivity's own session id.
     */
    private String sessionId;

    public MessageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MessageModule";
    }

    @ReactMethod
    public void sendImageMessage(String account, String path, final Callback success, final Callback failed) {
        File file = new File(path);
        // Builds a peer-to-peer image message and uses the file's own name as the attachment's
        // display name.
        final IMMessage message = MessageBuilder.createImageMessage(account, SessionTypeEnum.P2P, file, file.getName());

        // The false argument sends the message as new rather than as a resend; every callback here
        // runs once the SDK reports the outcome.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                WritableMap map = Arguments.createMap();
                // The attachment's URL and thumbnail path are read inside onSuccess, after the
                // upload has finished and the SDK has filled them in.
                map.putString("url", ((ImageAttachment)message.getAttachment()).getUrl());
                map.putString("thumbPath", ((ImageAttachment)message.getAttachment()).getThumbPath());
                success.invoke(map);
                // Adds the sent message to the activity's list only after the JS side has been
                // told of the success.
                activity.addMessage(message);
            }

            @Override
            public void onFailed(int code) {
                failed.invoke(String.valueOf(code));
            }

            @Override
            public void onException(Throwable exception) {
                failed.invoke(exception.getMessage());
            }
        });
    }

    @ReactMethod
    public void sendAudioMessage(String account, String path, int duration, final Callback success, final Callback failed) {
        // Duration goes to the SDK exactly as JS supplies it; this method does no conversion.
        final IMMessage message = MessageBuilder.createAudioMessage(account, SessionTypeEnum.P2P, new File(path), duration);

        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Unlike the image send, success receives the bare URL string rather than a map.
                success.invoke(((AudioAttachment)message.getAttachment()).getUrl());
                activity.addMessage(message);
            }

            @Override
            public void onFailed(int code) {
                failed.invoke(String.valueOf(code));
            }

            @Override
            public void onException(Throwable exception) {
                failed.invoke(exception.getMessage());
            }
        });
    }

    @ReactMethod
    public void sendTextMessage(String account, String content, final Callback success, final Callback failed) {
        // Text is not sent as raw text: the content is wrapped in a JSON body with two fixed
        // fields, and the history and contact formatting later parse that body back.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bodyType", 1);
        map.put("type", 2);
        map.put("content", content);
        String json = JSON.toJSONString(map);
        final IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, json);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                // Re-parses the body that was just sent and adds direct 0, the value FormatUtils
                // gives outgoing messages, plus the timestamp the SDK set. This keeps the result
                // in the same shape as a history entry.
                JSONObject jsonObject = JSONObject.parseObject(message.getContent());
                jsonObject.put("direct", 0);
                jsonObject.put("time", message.getTime());
                success.invoke(jsonObject.toJSONString());
                activity.addMessage(message);
            }

            @Override
            public void onFailed(int code) {
                failed.invoke(String.valueOf(code));
            }

            @Override
            public void onException(Throwable exception) {
                failed.invoke(exception.getMessage());
            }
        });
    }

    @ReactMethod
    public void loadAllMessage(final String account, final Callback success, final Callback failed) {
        // Captures the current activity for later use by every send callback and by
        // updateIMMessageStatus's list.
        activity = (MainActivity)getCurrentActivity();
        // Fetches up to 1000 stored messages of this account's P2P session, with an empty message
        // built for the account as the query anchor.
        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0),
                QueryDirectionEnum.QUERY_OLD, 1000, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {

            @Override
            public void onResult(int code, List<IMMessage> messages, Throwable exception) {
                // Success needs both status 200 and no exception. Anything else goes to the
                // failure branch.
                if (code == 200 && exception == null) {

                    WritableArray array = Arguments.createArray();
                    for (IMMessage msg : messages) {
                        // Each message becomes one JSON string. The base directory, external
                        // storage plus the package name plus "/nim", is used only to build the
                        // fallback path for images.
                        array.pushString(FormatUtils.formatMessage(msg, Environment.getExternalStorageDirectory() + "/" + getReactApplicationContext().getPackageName() + "/nim"));
                    }

                    WritableMap map = Arguments.createMap();
                    map.putArray("msgs", array);
                    map.putInt("size", messages.size());
                    success.invoke(map);
                    // JS is answered first, then the activity's message list is reset and refilled
                    // with this session's messages, so its indices follow this history.
                    activity.resetArray();
                    sessionId = account;
                    activity.setSessionId(account);
                    activity.addMessages(messages);
                } else {
                    // Reports the exception's message when there is one, otherwise the numeric
                    // status code as a string.
                    failed.invoke(exception != null ? exception.getMessage() : String.valueOf(code));
                }
            }
        });
    }

    @ReactMethod
    public void updateIMMessageStatus(int index) {
        MainActivity activity = (MainActivity)getCurrentActivity();
        IMMessage message = activity.getMessages().get(index);
        message.setStatus(MsgStatusEnum.read);
        // The status is changed on the local object first, then written back through the SDK.
        NIMClient.getService(MsgService.class).updateIMMessageStatus(message);
    }

    @ReactMethod
    public void clearUnreadCount(final String account) {
        // Clears the unread count of the P2P session with this account.
        NIMClient.getService(MsgService.class).clearUnreadCount(account, SessionTypeEnum.P2P);
    }

    @ReactMethod
    public void loadRecentContactsList(final Callback callback) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                // If the query fails or returns null, the list stays empty and the callback
                // receives "[]".
                List<JSONObject> array = new ArrayList<>();
                WritableMap map = Arguments.createMap();
                if (code == 200 && recents != null) {
                    for (RecentContact contact : recents) {
                        Log.d(TAG, "ContactId: " + contact.getContactId());
                        Log.d(TAG, "FromAccount: " + contact.getFromAccount());

                        // Looked up per contact by the account of the last message's sender. The
                        // value is whatever getUserInfo returns at once, so an account not yet
                        // cached gives a null avatar.
                        NimUserInfo userInfo = getUserInfo(contact.getFromAccount());
                        Contact contactInfo = new Contact();
                        // Audio and image contacts get the same type codes FormatUtils uses for
                        // those messages (3 and 2). Other messages keep their parsed JSON body,
                        // with the contact fields added.
                        if (contact.getMsgType().getValue() == MsgTypeEnum.audio.getValue()) {
                            contactInfo.setType(3);
                            contactInfo.setTime(contact.getTime());
                            contactInfo.setUnreadCount(contact.getUnreadCount());
                            contactInfo.setContactId(contact.getContactId());
                            contactInfo.setFromAccount(contact.getFromAccount());
                            contactInfo.setFromNick(contact.getFromNick());

                            contactInfo.setAvatar(userInfo == null ? null : userInfo.getAvatar());
                            // Serialising the Contact and parsing it back puts every list entry in
                            // the same JSONObject form as the text branch's.
                            array.add(JSON.parseObject(JSONObject.toJSONString(contactInfo)));
                        } else if (contact.getMsgType().getValue() == MsgTypeEnum.image.getValue()) {
                            contactInfo.setType(2);
                            contactInfo.setTime(contact.getTime());
                            contactInfo.setUnreadCount(contact.getUnreadCount());
                            contactInfo.setContactId(contact.getContactId());
                            contactInfo.setFromAccount(contact.getFromAccount());
                            contactInfo.setFromNick(contact.getFromNick());

                            contactInfo.setAvatar(userInfo == null ? null : userInfo.getAvatar());
                            array.add(JSON.parseObject(JSONObject.toJSONString(contactInfo)));
                        } else {
                            String content = contact.getContent();
                            // If the content is empty or does not parse, the entry falls back to
                            // an object holding only the contact fields.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject = JSON.parseObject(content);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // Empty content parses to null.
                            if (jsonObject == null) {
                                jsonObject = new JSONObject();
                            }

                            // These puts overwrite any keys of the same name in the parsed message
                            // body.
                            jsonObject.put("time", contact.getTime());
                            jsonObject.put("unreadCount", contact.getUnreadCount());
                            jsonObject.put("contactId", contact.getContactId());
                            jsonObject.put("fromAccount", contact.getFromAccount());
                            jsonObject.put("fromNick", contact.getFromNick());

                            jsonObject.put("avatar", userInfo == null ? null : userInfo.getAvatar());
                            array.add(jsonObject);
                        }
                    }
                    // Both branches answer the one callback with a JSON array string, so JS never
                    // gets an error callback from this method.
                    callback.invoke(JSON.toJSONString(array));
                } else {
                    callback.invoke(JSON.toJSONString(array));
                }
            }
        });
    }

    public NimUserInfo getUserInfo(final String account) {
        // A one-element array lets the anonymous callback write into a local that must be
        // effectively final. The first lookup reads the SDK's local user cache.
        final NimUserInfo[] user = {NIMClient.getService(UserService.class).getUserInfo(account)};
        if(user[0] == null) {
            // Not cached locally: request it from the server; the result arrives asynchronously
            List<String> accounts = new ArrayList<>(1);
            accounts.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> nimUserInfos) {
                    // Runs whenever the server answers, which may be after this method has already
                    // returned.
                    user[0] = nimUserInfos.get(0);
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
        // Logs true when no user was found or the user has no avatar.
        Log.d(TAG, "getUserInfo: " + (user[0] == null || user[0].getAvatar() == null));
        return user[0];
    }

    @ReactMethod
    public void getContactAvatar(final String account, final Callback success, final Callback failed) {
        // A cached user is answered at once. Otherwise the user is fetched from the server and the
        // answer comes from the fetch callback.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        if (user != null) {
            WritableMap map = Arguments.createMap();
            map.putString("account", account);
            map.putString("avatar", user.getAvatar());
            success.invoke(map);
        } else {
            List<String> accounts = new ArrayList<>(1);
            accounts.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    // Only one account was requested, so the first entry is the only one used.
                    NimUserInfo userInfo = param.get(0);
                    if (userInfo != null) {
                        WritableMap map = Arguments.createMap();
                        map.putString("account", account);
                        map.putString("avatar", userInfo.getAvatar());
                        success.invoke(map);
                    } else {
                        // An empty slot in a successful fetch is reported with this fixed message,
                        // distinct from numeric failure codes.
                        failed.invoke("no fetch");
                    }
                }

                @Override
                public void onFailed(int code) {
                    failed.invoke(String.valueOf(code));
                }

                @Override
                public void onException(Throwable exception) {
                    failed.invoke(exception.getMessage());
                }
            });
        }
    }
}
