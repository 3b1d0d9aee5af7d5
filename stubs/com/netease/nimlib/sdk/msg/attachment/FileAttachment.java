// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a message's file, with its local path and its url on the server.
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment {
    private String path;
    private final String fileName;
    private String url;

    public FileAttachment(String path, String fileName) {
        this.path = path;
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExtension() {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The same file as the other side of the chat gets it: its url, no local path. */
    public FileAttachment copyForReceiver() {
        FileAttachment copy = new FileAttachment(null, fileName);
        copy.setUrl(url);
        return copy;
    }
}
