/*
 * Wraps the event type, message and data that WeChat login results post on the event bus.
 */
package com.garvinix.cn.login.webchat;

import com.garvinix.cn.util.MessageEvent;

public class MessageEventWebchat extends MessageEvent {
    public MessageEventWebchat(String type, Object msg, Object data) {
        super(type, msg, data);
    }
}
