// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: builds outgoing P2P messages; the server sets the sender when it takes them.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    /**
     * The session type is ignored, unlike the real builder, which keeps it on the message.
     */
    public static IMMessage createTextMessage(String account, SessionTypeEnum type, String text) {
        return new IMMessage(account, MsgTypeEnum.text, MsgDirectionEnum.Out, text, null);
    }

    public static IMMessage createImageMessage(String account, SessionTypeEnum type, File file, String displayName) {
        return new IMMessage(account, MsgTypeEnum.image, MsgDirectionEnum.Out, null,
                new ImageAttachment(file.getPath(), displayName));
    }

    public static IMMessage createAudioMessage(String account, SessionTypeEnum type, File file, long duration) {
        return new IMMessage(account, MsgTypeEnum.audio, MsgDirectionEnum.Out, null,
                new AudioAttachment(file.getPath(), file.getName(), duration));
    }

    /** An anchor for history queries: the session and a time, 0 meaning from the newest. */
    public static IMMessage createEmptyMessage(String account, SessionTypeEnum type, long time) {
        IMMessage anchor = new IMMessage(account, MsgTypeEnum.text, MsgDirectionEnum.Out, null, null);
        anchor.setTime(time);
        return anchor;
    }
}
