// Stand-in for the Zego LiveRoom SDK (not available): answer to ZegoLiveRoom.initSDK.
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
