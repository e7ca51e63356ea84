/*
 * Implements the Zego SDK callback for the result of ending a join-live session. The result code
 * and message it receives trigger no action, and it keeps the room interface passed in at
 * construction.
 */
package com.garvinix.cn.learnroom.liveroom.author;

import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.zego.zegoliveroom.callback.IZegoEndJoinLiveCallback;

public class AuthorEndJoinLiveCallback implements IZegoEndJoinLiveCallback {
    private DiscussRoomInterface mInnerInterface;

    public AuthorEndJoinLiveCallback(DiscussRoomInterface innerInterface) {
        this.mInnerInterface = innerInterface;
    }

    @Override
    public void onEndJoinLive(int i, String s) {
    }
}
