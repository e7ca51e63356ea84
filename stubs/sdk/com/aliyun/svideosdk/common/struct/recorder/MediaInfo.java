// Stand-in for the Aliyun short-video SDK's MediaInfo (the real SDK is not served by any registry):
// the size of the recorded video.
package com.aliyun.svideosdk.common.struct.recorder;

public class MediaInfo {
    private int videoWidth;
    private int videoHeight;

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}
