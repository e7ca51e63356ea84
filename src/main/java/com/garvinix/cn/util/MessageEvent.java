package com.garvinix.cn.util;

/**
 * EventBus message: a type tag, a payload and an optional extra value.
 */
public class MessageEvent {
    public String mType;
    public Object mObject;
    public Object mExtra;

    public MessageEvent(String type, Object object) {
        this(type, object, null);
    }

    public MessageEvent(String type, Object object, Object extra) {
        mType = type;
        mObject = object;
        mExtra = extra;
    }
}
