// Stand-in for the Zego LiveRoom SDK (not available): answer to ZegoLiveRoom.sendRoomMessage.
package com.zego.zegoliveroom.callback.im;

public interface IZegoRoomMessageCallback {
    void onSendRoomMessage(int errorCode, String roomID, long messageID);
}
