/*
 * Event type for rule messages that adds no state of its own and passes both constructor forms
 * unchanged to MessageEvent.
 */
package com.garvinix.cn.setting;

import com.garvinix.cn.util.MessageEvent;

public class RuleMessageEvent extends MessageEvent {
    public RuleMessageEvent(String method, Object object, int errorno)
    {
        super(method,object,errorno);
    }
    public RuleMessageEvent(String method, Object object)
    {
        super(method,object);
    }

}
