// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: one chat message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.UUID;

/**
 * Each message built in public gets a new random UUID, and starts as sending with attachment
 * status def. copyForReceiver() keeps the UUID, sender and time, and takes its attachment from the
 * attachment's own copyForReceiver(). The copy's attachment status starts again at def.
 */
public class IMMessage {
    private final String uuid;
    private final String sessionId;
    private final MsgTypeEnum msgType;
    private final MsgDirectionEnum direct;
    private final String content;
    private final FileAttachment attachment;
    private String fromAccount;
    private long time;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    public IMMessage(String sessionId, MsgTypeEnum msgType, MsgDirectionEnum direct, String content, FileAttachment attachment) {
        this(UUID.randomUUID().toString(), sessionId, msgType, direct, content, attachment);
    }

    private IMMessage(String uuid, String sessionId, MsgTypeEnum msgType, MsgDirectionEnum direct, String content, FileAttachment attachment) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.msgType = msgType;
        this.direct = direct;
        this.content = content;
        this.attachment = attachment;
    }

    /** The message as its recipient gets it: in the sender's session, incoming and unread. */
    public IMMessage copyForReceiver() {
        IMMessage copy = new IMMessage(uuid, fromAccount, msgType, MsgDirectionEnum.In, content,
                attachment == null ? null : attachment.copyForReceiver());
        copy.fromAccount = fromAccount;
        copy.time = time;
        copy.status = MsgStatusEnum.unread;
        return copy;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public String getContent() {
        return content;
    }

    public FileAttachment getAttachment() {
        return attachment;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }
}
