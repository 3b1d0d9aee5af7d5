// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a message's type.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Only three types here; the real SDK also has video, location and more.
 */
public enum MsgTypeEnum {
    text(0),
    image(1),
    audio(2);

    private final int value;

    MsgTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
