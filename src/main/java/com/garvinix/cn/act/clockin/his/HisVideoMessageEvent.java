/*
 * Gives video-screen events their own subtype of MessageEvent, so the dispatcher subscribing to
 * this type receives these and not plain MessageEvents.
 */
package com.garvinix.cn.act.clockin.his;

import com.garvinix.cn.util.MessageEvent;

public class HisVideoMessageEvent extends MessageEvent {

    public HisVideoMessageEvent(String type, Object obj) {
        super(type, obj);
    }

    public HisVideoMessageEvent(String type, Object obj, Object extra) {
        super(type, obj, extra);
    }
}
