package com.garvinix.cn.act.detail;

import com.garvinix.cn.util.MessageEvent;

/**
 * Carries one of ActDetailMessageDispatcher's type strings plus one or two payload objects.
 */
public class ActDetailMessageEvent extends MessageEvent {
    public ActDetailMessageEvent(String name, Object b) {
        super(name, b);
    }

    public ActDetailMessageEvent(String name, Object b, Object c) {
        super(name, b, c);
    }

}
