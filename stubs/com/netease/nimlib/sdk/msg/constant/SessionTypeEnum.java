// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: a session's kind.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Only P2P here; the real SDK also has Team and other kinds.
 */
public enum SessionTypeEnum {
    P2P(0);

    private final int value;

    SessionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
