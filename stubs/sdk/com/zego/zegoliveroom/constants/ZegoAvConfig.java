// Stand-in for the Zego LiveRoom SDK (not available): capture/encode settings; they are kept, no media is made.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private final int level;
    private int captureWidth;
    private int captureHeight;
    private int encodeWidth;
    private int encodeHeight;
    private int bitrate;

    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
