/*
 * Filters the SDK's sound-level reports down to human speech above a loudness threshold and
 * reports each hit to the DiscussRoomInterface as a user ID and a level. Remote streams arrive in
 * batches and local capture arrives one report at a time. Both paths resolve the stream ID to a
 * user through RoomConfig and apply the same test.
 */
package com.garvinix.cn.learnroom.liveroom;

import android.content.Context;

import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;

public class SoundLevelCallback implements IZegoSoundLevelCallback {
    private DiscussRoomInterface roomInterface;
    private Context mContext;
    private final int VadHuman =  1;
    private final float MinLevel = 3.0f;
    private RoomConfig roomConfig;

    public SoundLevelCallback(Context context, DiscussRoomInterface roomInterface, RoomConfig roomConfig) {
        mContext = context;
        this.roomInterface = roomInterface;
        this.roomConfig = roomConfig;
    }

    @Override
    public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
        for (ZegoSoundLevelInfo info: zegoSoundLevelInfos) {
           long uid =  roomConfig.getUidFromStreamStr(info.streamID);
           // The level check is strict: a level of exactly 3.0 is dropped, while 3.5 with vad 1 is
           // reported; the uid lookup above runs even for entries that are then dropped.
           if (info.vad == VadHuman && info.soundLevel > MinLevel) {//检测到人声且音量大于阈值
               roomInterface.onUserAudioUpdate(uid, info.soundLevel);
           }
        }
    }

    @Override
    public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
        long uid =  roomConfig.getUidFromStreamStr(zegoSoundLevelInfo.streamID);

        if (zegoSoundLevelInfo.vad == VadHuman && zegoSoundLevelInfo.soundLevel > MinLevel) {
            roomInterface.onUserAudioUpdate(uid, zegoSoundLevelInfo.soundLevel);
        }
    }
}
