/*
 * MessageEvent subclass for settings events that forwards tag, data and request type unchanged;
 * callers here pass int 0, which is autoboxed.
 */
package com.garvinix.cn.setting;

import com.garvinix.cn.util.MessageEvent;

public class MessageEventMine extends MessageEvent {
    public MessageEventMine(String eventTag, Object data, Object reqType) {
        super(eventTag, data, reqType);
    }
}
