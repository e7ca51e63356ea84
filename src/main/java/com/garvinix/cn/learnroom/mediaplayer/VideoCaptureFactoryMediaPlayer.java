/*
 * Supplies the Zego SDK with a single VideoCaptureMediaPlayer device and routes media-player
 * frames to it. create returns the current device, building a new one if destroy has dropped it,
 * and onPlayVideoData forwards each frame to that device. Size changes reported back through
 * onZegoAvConfigChange are passed up to the parent.
 */
package com.garvinix.cn.learnroom.mediaplayer;

import com.garvinix.cn.util.LogUtils;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;
import com.zego.zegoavkit2.ZegoVideoCaptureFactory;
import com.zego.zegoavkit2.ZegoVideoDataFormat;

public class VideoCaptureFactoryMediaPlayer extends ZegoVideoCaptureFactory implements VideoCaptureMediaPlayerInterface {
    private VideoCaptureFactoryInterface parent;
    private VideoCaptureMediaPlayer captureMediaPlayer;

    public VideoCaptureFactoryMediaPlayer(VideoCaptureFactoryInterface parent) {
        this.parent = parent;
        captureMediaPlayer = new VideoCaptureMediaPlayer(this);
    }

    @Override
    protected ZegoVideoCaptureDevice create(String s) {
        if (captureMediaPlayer == null) {
            captureMediaPlayer = new VideoCaptureMediaPlayer(this);
        }
        return captureMediaPlayer;
    }

    @Override
    protected void destroy(ZegoVideoCaptureDevice zegoVideoCaptureDevice) {
        captureMediaPlayer = null;
    }

    @Override
    public void onZegoAvConfigChange(int width, int height) {
        parent.onZegoAvConfigChange(width, height);
    }

    /**
     * Drops the player index, because the device's frame call takes only the buffer, size and
     * format.
     */
    public void onPlayVideoData(byte[] dataBuffer, int size, ZegoVideoDataFormat format, int index) {
        LogUtils.i("VideoCaptureFactoryMediaPlayer onPlayVideoData");
        captureMediaPlayer.onPlayVideoData(dataBuffer, size, format);
    }
}
