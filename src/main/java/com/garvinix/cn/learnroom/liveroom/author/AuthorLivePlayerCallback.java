/*
 * Receives Zego playback events on the author's side and writes play-state changes, join-live
 * invitations and end-join-live commands to the log. Quality and video-size updates are ignored,
 * and the class keeps no state.
 */
package com.garvinix.cn.learnroom.liveroom.author;

import com.garvinix.cn.util.LogUtils;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public class AuthorLivePlayerCallback implements IZegoLivePlayerCallback {

    public AuthorLivePlayerCallback() {
    }

    @Override
    public void onPlayStateUpdate(int i, String  s) {
        // Only logs the state code and stream string; a failed state causes no retry or UI change
        // here.
        LogUtils.i("AuthorLivePlayerCallback onPlayStateUpdate i = " + i +" s = " + s);
    }

    @Override
    public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {

    }

    @Override
    public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
        LogUtils.i("AuthorLivePlayerCallback onInviteJoinLiveRequest i = " + i +" s = " + s + " s1 = " + s1 + " s2 = " + s2);
    }

    @Override
    public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
        LogUtils.i("AuthorLivePlayerCallback onRecvEndJoinLiveCommand s = " + s +" s1 = " + s1 + " s2 = " + s2);
    }

    @Override
    public void onVideoSizeChangedTo(String s, int i, int i1) {

    }
}
