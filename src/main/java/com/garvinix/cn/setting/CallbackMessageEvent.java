/*
 * MessageEvent subclass that passes its tag, data and int prompt id unchanged to the parent
 * constructor.
 */
package com.garvinix.cn.setting;

import com.garvinix.cn.util.MessageEvent;

public class CallbackMessageEvent extends MessageEvent {
    public CallbackMessageEvent(String eventTag, Object data, int promptId) {
        super(eventTag, data, promptId);
    }
}
