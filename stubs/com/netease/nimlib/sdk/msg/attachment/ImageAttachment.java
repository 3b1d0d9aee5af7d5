// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a picture.
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    private String thumbPath;

    public ImageAttachment(String path, String fileName) {
        super(path, fileName);
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public FileAttachment copyForReceiver() {
        ImageAttachment copy = new ImageAttachment(null, getFileName());
        copy.setUrl(getUrl());
        return copy;
    }
}
