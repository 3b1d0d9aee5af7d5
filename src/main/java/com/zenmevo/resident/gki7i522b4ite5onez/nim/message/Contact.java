/*
 * Plain bean of one recent-contacts entry as the JS side reads it, with getters and setters only.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim.message;

/**
 * One entry of the recent contacts list as the JS side reads it (audio and image entries).
 */
public class Contact {
    /**
     * In ChatTest an image entry carries 2 here and an audio entry 3.
     */
    private int type;
    private long time;
    /**
     * ChatTest expects 1 for a contact that sent one message, and 0 once clearUnreadCount has run
     * for that contact.
     */
    private int unreadCount;
    /**
     * The other account of the conversation; for a message the other side sent, ChatTest finds it
     * equal to fromAccount.
     */
    private String contactId;
    private String fromAccount;
    private String fromNick;
    private String avatar;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public void setFromNick(String fromNick) {
        this.fromNick = fromNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
