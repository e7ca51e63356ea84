/*
 * Immutable event that pairs a type string with an untyped payload for HelpMessageDispatcher.
 */
package com.garvinix.cn.setting.help;

public class HelpMessageEvent {
    public final String mType;
    public final Object mObject;

    public HelpMessageEvent(String type, Object object) {
        mType = type;
        mObject = object;
    }
}
