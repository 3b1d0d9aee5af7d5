/*
 * Plain bean of the fields the JS side reads for an image message, with getters and setters only.
 */
package com.zenmevo.resident.gki7i522b4ite5onez.nim.message;

/**
 * An image message as the JS side reads it; type is 2.
 */
public class ImageMessage {
    private int direct;
    /**
     * In ChatTest's send result the url ends with the image's extension, while thumbPath ends with
     * the local file name.
     */
    private String url;
    private String thumbPath;
    private String path;
    private long time;
    private int type;
    private String sessionId;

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

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
