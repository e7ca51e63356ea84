/*
 * Pairs a type string with a payload whose class depends on that string; both fields are final.
 */
package com.garvinix.cn.pay;

public class PayMessageEvent {
    public final String mType;
    public final Object mObject;

    public PayMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
