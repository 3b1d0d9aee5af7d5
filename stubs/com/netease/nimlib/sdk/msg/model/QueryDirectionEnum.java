// Stand-in for the NetEase IM SDK, whose real build works only against NetEase's servers: which way a history query runs from its anchor.
package com.netease.nimlib.sdk.msg.model;

/**
 * Only QUERY_OLD here; the real SDK also has QUERY_NEW.
 */
public enum QueryDirectionEnum {
    QUERY_OLD
}
