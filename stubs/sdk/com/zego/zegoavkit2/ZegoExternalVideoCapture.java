// Stand-in for the Zego avkit2 SDK (not available): registers an external capture factory per publish channel
// (kept; with no media no device is ever asked for).
package com.zego.zegoavkit2;

import java.util.HashMap;
import java.util.Map;

public class ZegoExternalVideoCapture {
    private static final Map<Integer, ZegoVideoCaptureFactory> factories = new HashMap<>();

    public static void setVideoCaptureFactory(ZegoVideoCaptureFactory factory, int channelIndex) {
        if (factory == null) {
            factories.remove(channelIndex);
        } else {
            factories.put(channelIndex, factory);
        }
    }
}
