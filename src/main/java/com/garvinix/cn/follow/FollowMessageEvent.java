/*
 * MessageEvent subtype that FollowMessageDispatcher subscribes to; both constructors pass the
 * type, object and optional extra to MessageEvent.
 */
package com.garvinix.cn.follow;

import com.garvinix.cn.util.MessageEvent;

public class FollowMessageEvent extends MessageEvent {
    public FollowMessageEvent(String type, Object obj) {
        super(type, obj);
    }

    public FollowMessageEvent(String type, Object obj, Object extra) {
        super(type, obj, extra);
    }
}
