// Stand-in for the Zego avkit2 SDK (not available): the sound level monitor. There is no audio here, so once
// started it stays silent: it reports nothing.
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelMonitor {
    private static final ZegoSoundLevelMonitor instance = new ZegoSoundLevelMonitor();

    private IZegoSoundLevelCallback callback;
    private boolean vadEnabled;
    private boolean started;

    public static ZegoSoundLevelMonitor getInstance() {
        return instance;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    public void enableVAD(boolean enable) {
        vadEnabled = enable;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }
}
