// Stand-in for the Zego LiveRoom SDK (not available): publish quality (no media here, so never reported).
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public int quality;
    public int rtt;
    public int width;
    public int height;
    public double acapFps;
    public double vcapFps;
    public double vencFps;
    public double anetFps;
    public double akbps;
    public double vkbps;
    public double vnetFps;
    public double pktLostRate;
    public boolean isHardwareVenc;
}
