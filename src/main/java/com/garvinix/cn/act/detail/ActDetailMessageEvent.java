/*
 * Act detail event that passes a type string, a payload and an optional extra to MessageEvent;
 * ActDetailMessageDispatcher subscribes to this class.
 */
package com.garvinix.cn.act.detail;

import com.garvinix.cn.util.MessageEvent;

public class ActDetailMessageEvent extends MessageEvent {
    public ActDetailMessageEvent(String type, Object object) {
        super(type, object);
    }

    public ActDetailMessageEvent(String type, Object object, Object extra) {
        super(type, object, extra);
    }

}
