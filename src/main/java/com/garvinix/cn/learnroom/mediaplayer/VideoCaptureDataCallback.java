/*
 * Receives decoded video frames as raw bytes with their size and format.
 */
package com.garvinix.cn.learnroom.mediaplayer;

import com.zego.zegoavkit2.ZegoVideoDataFormat;

public interface VideoCaptureDataCallback {
    public void onPlayVideoData(byte[] dataBuffer, int size, ZegoVideoDataFormat format);
}
