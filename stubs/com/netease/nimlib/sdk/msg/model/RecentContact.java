// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a contact with the latest message of its session.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * An immutable snapshot, filled only by its constructor, of a session's latest message and its
 * unread count.
 */
public class RecentContact {
    private final String contactId;
    private final String fromAccount;
    private final String fromNick;
    private final MsgTypeEnum msgType;
    private final long time;
    private final String content;
    private final int unreadCount;

    public RecentContact(String contactId, String fromAccount, String fromNick, MsgTypeEnum msgType, long time, String content, int unreadCount) {
        this.contactId = contactId;
        this.fromAccount = fromAccount;
        this.fromNick = fromNick;
        this.msgType = msgType;
        this.time = time;
        this.content = content;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
