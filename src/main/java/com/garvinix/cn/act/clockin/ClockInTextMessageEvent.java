/*
 * EventBus event for the text clock-in flow; its class, not its type string, keeps it apart from
 * video events that use the same strings.
 */
package com.garvinix.cn.act.clockin;

import com.garvinix.cn.util.MessageEvent;

public class ClockInTextMessageEvent extends MessageEvent {
    public ClockInTextMessageEvent(String type, Object object) {
        super(type, object);
    }

    public ClockInTextMessageEvent(String type, Object object1, Object object2) {
        super(type, object1, object2);
    }
}
