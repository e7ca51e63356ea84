// Stand-in for the Zego avkit2 SDK (not available): format of a decoded video frame.
package com.zego.zegoavkit2;

public class ZegoVideoDataFormat {
    public int width;
    public int height;
    public int[] strides = new int[4];
}
