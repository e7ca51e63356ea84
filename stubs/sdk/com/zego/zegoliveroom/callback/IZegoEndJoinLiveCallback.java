// Stand-in for the Zego LiveRoom SDK (not available): answer to ending a joined live.
package com.zego.zegoliveroom.callback;

public interface IZegoEndJoinLiveCallback {
    void onEndJoinLive(int result, String roomID);
}
