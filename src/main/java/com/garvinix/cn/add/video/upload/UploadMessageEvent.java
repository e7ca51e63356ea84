package com.garvinix.cn.add.video.upload;

import com.garvinix.cn.util.MessageEvent;

/**
 * A separate event class, so that only upload events reach the dispatcher's subscriber method.
 */
public class UploadMessageEvent extends MessageEvent {
    public UploadMessageEvent(String type, Object object) {
        super(type, object);
    }
}
