// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: one
// in-memory IM server for the process, which answers the SDK's services. It keeps every account's
// history, unread counts and user records, and "uploads" attachments by copying them into its
// own store, whose file url a later download reads. The sign-in is a plain stand-in: any non-empty
// account and token is accepted.
package com.netease.nimlib.sdk;

import android.net.Uri;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InProcessServer implements AuthService, MsgService, UserService {
    private static final int OK = 200;
    /** The SDK's codes: wrong credentials, no such user, and a local failure. */
    private static final int WRONG_CREDENTIALS = 302;
    private static final int NOT_FOUND = 404;
    private static final int LOCAL_FAILURE = 1000;

    private final File store;
    private final File sdkFolder;
    private final Map<String, List<IMMessage>> histories = new HashMap<>();
    private final Map<String, Map<String, Integer>> unreadCounts = new HashMap<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Map<String, NimUserInfo> userCache = new HashMap<>();
    private String account;

    InProcessServer(File store, File sdkFolder) {
        this.store = store;
        this.sdkFolder = sdkFolder;
    }

    /** The server's record of a user, as its owner sets it. */
    public synchronized void saveUser(NimUserInfo info) {
        users.put(info.getAccount(), info);
    }

    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            return new InvocationFuture<>(WRONG_CREDENTIALS, null);
        }
        account = info.getAccount();
        // Creates a record named after the account on its first sign-in, unlike NetEase's server,
        // where the account must already exist.
        if (!users.containsKey(account)) {
            users.put(account, new NimUserInfo(account, account, null));
        }
        return new InvocationFuture<>(OK, info);
    }

    @Override
    public synchronized void logout() {
        account = null;
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        if (account == null) {
            msg.setStatus(MsgStatusEnum.fail);
            return new InvocationFuture<>(LOCAL_FAILURE, null);
        }
        FileAttachment attachment = msg.getAttachment();
        if (attachment != null) {
            try {
                File uploaded = new File(store, msg.getUuid() + "." + attachment.getExtension());
                copy(new File(attachment.getPath()).toURI().toURL(), uploaded);
                attachment.setUrl(Uri.fromFile(uploaded).toString());
                if (attachment instanceof ImageAttachment) {
                    ((ImageAttachment) attachment).setThumbPath(attachment.getPath());
                }
                msg.setAttachStatus(AttachStatusEnum.transferred);
            } catch (IOException e) {
                msg.setAttachStatus(AttachStatusEnum.fail);
                msg.setStatus(MsgStatusEnum.fail);
                return new InvocationFuture<>(LOCAL_FAILURE, null);
            }
        }
        msg.setFromAccount(account);
        msg.setTime(System.currentTimeMillis());
        msg.setStatus(MsgStatusEnum.success);
        history(account).add(msg);
        String to = msg.getSessionId();
        // No incoming-message observer is told here, unlike NetEase's SDK, which reports a
        // received message to its MsgServiceObserve listeners; the receiver sees the message only
        // by querying its history.
        history(to).add(msg.copyForReceiver());
        Map<String, Integer> unread = unread(to);
        unread.put(account, unread(to, account) + 1);
        return new InvocationFuture<>(OK, null);
    }

    /**
     * Ignores the direction and always returns the newest limit messages older than the anchor,
     * where NetEase's SDK reads QUERY_NEW as newer ones; an anchor time of 0 takes the whole
     * session. With five older messages and a limit of 3, the sublist keeps the last three.
     */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        List<IMMessage> found = new ArrayList<>();
        if (account != null) {
            for (IMMessage msg : history(account)) {
                if (msg.getSessionId().equals(anchor.getSessionId()) && (anchor.getTime() == 0 || msg.getTime() < anchor.getTime())) {
                    found.add(msg);
                }
            }
        }
        found = new ArrayList<>(found.subList(Math.max(0, found.size() - limit), found.size()));
        if (!asc) {
            Collections.reverse(found);
        }
        return new InvocationFuture<>(OK, found);
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage msg) {
        if (account == null) {
            return;
        }
        for (IMMessage stored : history(account)) {
            if (stored.getUuid().equals(msg.getUuid())) {
                stored.setStatus(msg.getStatus());
            }
        }
    }

    @Override
    public synchronized void clearUnreadCount(String contact, SessionTypeEnum sessionType) {
        if (account != null) {
            unread(account).put(contact, 0);
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Map<String, RecentContact> recents = new LinkedHashMap<>();
        if (account != null) {
            List<IMMessage> history = history(account);
            for (int i = history.size() - 1; i >= 0; i--) {
                IMMessage msg = history.get(i);
                String contact = msg.getSessionId();
                if (!recents.containsKey(contact)) {
                    NimUserInfo from = users.get(msg.getFromAccount());
                    recents.put(contact, new RecentContact(contact, msg.getFromAccount(), from == null ? null : from.getName(),
                            msg.getMsgType(), msg.getTime(), contentOf(msg), unread(account, contact)));
                }
            }
        }
        return new InvocationFuture<List<RecentContact>>(OK, new ArrayList<>(recents.values()));
    }

    /**
     * Ignores thumb and always fetches the full file, where NetEase's SDK fetches only an image's
     * thumbnail when it is true.
     */
    @Override
    public synchronized InvocationFuture<Void> downloadAttachment(IMMessage msg, boolean thumb) {
        FileAttachment attachment = msg.getAttachment();
        File file = new File(new File(sdkFolder, msg.getMsgType() == MsgTypeEnum.image ? "image" : "audio"),
                msg.getUuid() + "." + attachment.getExtension());
        try {
            copy(new URL(attachment.getUrl()), file);
        } catch (IOException e) {
            msg.setAttachStatus(AttachStatusEnum.fail);
            return new InvocationFuture<>(LOCAL_FAILURE, null);
        }
        attachment.setPath(file.getPath());
        msg.setAttachStatus(AttachStatusEnum.transferred);
        return new InvocationFuture<>(OK, null);
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return userCache.get(account);
    }

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> infos = new ArrayList<>();
        for (String user : accounts) {
            NimUserInfo info = users.get(user);
            if (info == null) {
                return new InvocationFuture<>(NOT_FOUND, null);
            }
            infos.add(info);
        }
        for (NimUserInfo info : infos) {
            userCache.put(info.getAccount(), info);
        }
        return new InvocationFuture<>(OK, infos);
    }

    private static String contentOf(IMMessage msg) {
        switch (msg.getMsgType()) {
            case image:
                return "[图片]";
            case audio:
                return "[语音]";
            default:
                return msg.getContent();
        }
    }

    private List<IMMessage> history(String owner) {
        List<IMMessage> history = histories.get(owner);
        if (history == null) {
            history = new ArrayList<>();
            histories.put(owner, history);
        }
        return history;
    }

    private Map<String, Integer> unread(String owner) {
        Map<String, Integer> counts = unreadCounts.get(owner);
        if (counts == null) {
            counts = new HashMap<>();
            unreadCounts.put(owner, counts);
        }
        return counts;
    }

    private int unread(String owner, String contact) {
        Integer count = unread(owner).get(contact);
        return count == null ? 0 : count;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void copy(URL from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = from.openStream(); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
