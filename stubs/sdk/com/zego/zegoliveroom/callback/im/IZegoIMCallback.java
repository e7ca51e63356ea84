// Stand-in for the Zego LiveRoom SDK (not available): room members and messages.
package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

public interface IZegoIMCallback {
    /**
     * updateType 1: the full list of members (after login), 2: members that joined or left.
     */
    void onUserUpdate(ZegoUserState[] userList, int updateType, String roomID);

    void onUpdateOnlineCount(String roomID, int onlineCount);

    void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messageList);

    void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] messageList);
}
