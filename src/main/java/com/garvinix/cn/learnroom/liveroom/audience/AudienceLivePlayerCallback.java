/*
 * Implements the Zego live player callback for the audience side with empty handlers, so play
 * state changes, quality reports, video size changes, join-live invitations and end-join commands
 * arrive here and cause no action.
 */
package com.garvinix.cn.learnroom.liveroom.audience;

import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

/**
 * 观众端拉流回调
 *
 * */
public class AudienceLivePlayerCallback implements IZegoLivePlayerCallback {
    private DiscussRoomInterface mInnerInterface;
    /**
     * Stores the given room interface; none of the handlers below call into it.
     */
    public AudienceLivePlayerCallback(DiscussRoomInterface inter){
        mInnerInterface = inter;
    }
    @Override
    public void onPlayStateUpdate(int i, String s) {

    }

    @Override
    public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

    }

    @Override
    public void onVideoSizeChangedTo(String s, int i, int i1) {

    }

    @Override
    public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

    }

    @Override
    public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

    }
}
