/*
 * Logs the SDK's result for each sent room message with its three callback arguments and forwards
 * nothing, so the stored interface is held but never called.
 */
package com.garvinix.cn.learnroom.liveroom;

import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.util.LogUtils;
import com.zego.zegoliveroom.callback.im.IZegoRoomMessageCallback;

public class RoomMessageSendCallback implements IZegoRoomMessageCallback {
    public DiscussRoomInterface mInnerInterface;
    public RoomMessageSendCallback(DiscussRoomInterface innerInterface){
        mInnerInterface = innerInterface;
    }
    @Override
    public void onSendRoomMessage(int i, String s, long l) {
        LogUtils.i("onSendRoomMessage i = " + i+ "s = "+ s+ "l = "+ l);
    }
}
