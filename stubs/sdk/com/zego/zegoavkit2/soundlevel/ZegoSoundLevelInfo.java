// Stand-in for the Zego avkit2 SDK (not available): sound level of one stream.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID = "";
    public float soundLevel;
    public int vad;
}
