/*
 * Immutable event that pairs a type string with an untyped payload, such as a picture URL or an
 * error text.
 */
package com.garvinix.cn.setting.advise;

public class AdviseMessageEvent {
    public final String mType;
    public final Object mObject;

    public AdviseMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
