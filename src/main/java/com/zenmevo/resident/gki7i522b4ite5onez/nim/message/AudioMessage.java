/*
 * Plain bean of the fields the JS side reads for an audio message, each with a getter and a setter
 * and no logic.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim.message;

/**
 * An audio message as the JS side reads it; type is 3.
 */
public class AudioMessage {
    /**
     * In ChatTest's message JSON a sent message carries 0 here and a received one 1.
     */
    private int direct;
    private String url;
    private String path;
    private long time;
    private int type;
    /**
     * In ChatTest an audio message sent with duration 3 is read back with 3.
     */
    private long duration;
    private String sessionId;
    /**
     * ChatTest reads 0 before updateIMMessageStatus marks the message read by the other side, and
     * 1 after.
     */
    private int remoteRead;

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getRemoteRead() {
        return remoteRead;
    }

    public void setRemoteRead(int remoteRead) {
        this.remoteRead = remoteRead;
    }
}
