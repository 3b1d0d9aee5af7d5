// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: where an attachment's file is.
package com.netease.nimlib.sdk.msg.constant;

/**
 * No transferring (1) here, unlike the real SDK's enum.
 */
public enum AttachStatusEnum {
    def(0),
    transferred(2),
    fail(3);

    private final int value;

    AttachStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
