/*
 * Receives the response to an audience member's request to join the broadcast; the handler is
 * empty, so the result code and both strings are dropped.
 */
package com.garvinix.cn.learnroom.liveroom.audience;

import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoResponseCallback;

/**
 * 观众请求连麦的回调
 *
 * */
public class AudienceRequestJoinCallback implements IZegoResponseCallback {
    private DiscussRoomInterface mInnerInterface;

    public AudienceRequestJoinCallback(DiscussRoomInterface inter){
        mInnerInterface = inter;
    }
    @Override
    public void onResponse(int i, String s, String s1) {

    }
}
