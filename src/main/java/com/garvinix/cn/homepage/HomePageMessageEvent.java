/*
 * Home-page event for EventBus: a type string, a payload and an optional extra, all stored by
 * MessageEvent.
 */
package com.garvinix.cn.homepage;

import com.garvinix.cn.util.MessageEvent;

public class HomePageMessageEvent extends MessageEvent {
    public HomePageMessageEvent(String type, Object obj) {
        super(type, obj);
    }

    public HomePageMessageEvent(String type, Object obj, Object extra) {
        super(type, obj, extra);
    }
}
