// Stand-in for the Zego LiveRoom SDK (not available): room events (streams added 2001 / deleted 2002, connection state).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomID, String customReason);

    void onDisconnect(int errorCode, String roomID);

    void onReconnect(int errorCode, String roomID);

    void onTempBroken(int errorCode, String roomID);

    void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID);

    void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID);

    void onTokenWillExpired(String roomID, int remainTimeInSecond);

    void onNetworkQuality(String userID, int upstreamQuality, int downstreamQuality);

    void onRecvCustomCommand(String userID, String userName, String content, String roomID);
}
