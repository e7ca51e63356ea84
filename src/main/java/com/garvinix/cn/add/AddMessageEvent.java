/*
 * Subtype of MessageEvent that AddMessageDispatcher subscribes to, keeping its events apart from
 * plain ones.
 */
package com.garvinix.cn.add;

import com.garvinix.cn.util.MessageEvent;

public class AddMessageEvent extends MessageEvent {
    public AddMessageEvent(String type, Object object) {
        super(type, object);
    }
}
