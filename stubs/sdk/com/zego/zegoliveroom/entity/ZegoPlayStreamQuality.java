// Stand-in for the Zego LiveRoom SDK (not available): play quality (no media here, so never reported).
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public int quality;
    public int rtt;
    public int width;
    public int height;
    public double adecFps;
    public double adjFps;
    public double anetFps;
    public double akbps;
    public double vkbps;
    public double vnetFps;
    public double pktLostRate;
    public boolean isHardwareVdec;
}
