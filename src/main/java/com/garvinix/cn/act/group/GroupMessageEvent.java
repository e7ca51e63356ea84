/*
 * Carries a type string plus one or two payload objects, passing them straight to MessageEvent.
 */
package com.garvinix.cn.act.group;

import com.garvinix.cn.util.MessageEvent;

public class GroupMessageEvent extends MessageEvent {

    public GroupMessageEvent(String type, Object data) {
        super(type, data);
    }

    public GroupMessageEvent(String type, Object data, Object data1) {
        super(type, data, data1);
    }
}
