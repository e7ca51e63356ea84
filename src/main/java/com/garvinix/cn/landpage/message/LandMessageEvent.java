/*
 * Pairs a type string with an untyped payload; LandMessageDispatcher switches on the type.
 */
package com.garvinix.cn.landpage.message;

public class LandMessageEvent {
    public final String mType;
    public final Object mObject;


    public LandMessageEvent(String type, Object object) {
        this.mType = type;
        this.mObject = object;
    }
}
