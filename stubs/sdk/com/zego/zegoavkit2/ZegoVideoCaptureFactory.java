// Stand-in for the Zego avkit2 SDK (not available): makes external capture devices for a publish channel.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    protected abstract ZegoVideoCaptureDevice create(String deviceID);

    protected abstract void destroy(ZegoVideoCaptureDevice device);
}
