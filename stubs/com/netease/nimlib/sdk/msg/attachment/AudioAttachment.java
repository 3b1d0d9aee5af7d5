// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a voice recording.
package com.netease.nimlib.sdk.msg.attachment;

public class AudioAttachment extends FileAttachment {
    private final long duration;

    public AudioAttachment(String path, String fileName, long duration) {
        super(path, fileName);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public FileAttachment copyForReceiver() {
        AudioAttachment copy = new AudioAttachment(null, getFileName(), duration);
        copy.setUrl(getUrl());
        return copy;
    }
}
