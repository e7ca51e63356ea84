/*
 * Send-result callback for room messages; its handler leaves every result unused.
 */
package com.garvinix.cn.learnroom.talk;

import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;

public class TextMessageSendCallBack implements IZegoRoomMessageCallback {
    @Override
    public void onSendRoomMessage(int errorCode, String roomId, long messageId) {
    }
}
