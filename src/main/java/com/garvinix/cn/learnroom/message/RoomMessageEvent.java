/*
 * Room event whose type, payload and optional extra go to MessageEvent; the dispatcher reads them
 * back as mType, mObject and mExtra.
 */
package com.garvinix.cn.learnroom.message;

import com.garvinix.cn.util.MessageEvent;

public class RoomMessageEvent extends MessageEvent{
    public RoomMessageEvent(String type,Object object) {
        super(type,object);
    }

    public RoomMessageEvent(String type, Object object, Object extra) {
        super(type, object, extra);
    }
}
