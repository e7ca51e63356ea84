/*
 * Lazily created process-wide holder for one ZegoLiveRoom and a flag recording whether its SDK
 * init succeeded. LearnRoomActivity stores the room through init, sets the flag from its init
 * callback, and uninitialises the room on destroy.
 */
package com.garvinix.cn.learnroom;

import com.zego.zegoliveroom.ZegoLiveRoom;

public class LiveManager {
    private static LiveManager mLiveManager;
    private ZegoLiveRoom mZegoLiveRoom;
    /**
     * Stays false until setInitStatus(true) is called, so any read before init completes sees
     * false.
     */
    private boolean mZegoInitStatus = false;

    private LiveManager() {

    }

    public static LiveManager getInstance() {
        if (mLiveManager == null) {
            mLiveManager = new LiveManager();
        }

        return mLiveManager;
    }

    public void init(ZegoLiveRoom liveRoom) {
        this.mZegoLiveRoom = liveRoom;
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return mZegoLiveRoom;
    }

    public void setInitStatus(boolean isSuccess) {
        mZegoInitStatus = isSuccess;
    }

    public boolean getInitStatus() {
        return mZegoInitStatus;
    }
}
