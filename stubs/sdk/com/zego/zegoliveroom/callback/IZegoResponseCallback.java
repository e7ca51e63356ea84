// Stand-in for the Zego LiveRoom SDK (not available): answer to a join-live request.
package com.zego.zegoliveroom.callback;

public interface IZegoResponseCallback {
    void onResponse(int result, String fromUserID, String fromUserName);
}
