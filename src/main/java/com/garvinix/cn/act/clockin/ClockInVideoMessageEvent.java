/*
 * EventBus event for the video clock-in flow; the text dispatcher takes only
 * ClockInTextMessageEvent, so matching type strings never reach it.
 */
package com.garvinix.cn.act.clockin;

import com.garvinix.cn.util.MessageEvent;

public class ClockInVideoMessageEvent extends MessageEvent {
    public ClockInVideoMessageEvent(String type, Object object) {
        super(type, object);
    }

    public ClockInVideoMessageEvent(String type, Object object1, Object object2) {
        super(type, object1, object2);
    }
}
