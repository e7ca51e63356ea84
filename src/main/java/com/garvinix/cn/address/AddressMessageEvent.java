/*
 * Immutable pair of an event type string and its untyped payload.
 */
package com.garvinix.cn.address;

public class AddressMessageEvent {
    public final String mType;
    public final Object mObject;

    public AddressMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
