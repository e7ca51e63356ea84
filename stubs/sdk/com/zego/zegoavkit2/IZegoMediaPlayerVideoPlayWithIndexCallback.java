// Stand-in for the Zego avkit2 SDK (not available): decoded frames of the media player (none here).
package com.zego.zegoavkit2;

public interface IZegoMediaPlayerVideoPlayWithIndexCallback {
    void onPlayVideoData(byte[] data, int size, ZegoVideoDataFormat format, int playerIndex);
}
