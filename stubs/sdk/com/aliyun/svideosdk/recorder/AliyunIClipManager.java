// Stand-in for the Aliyun short-video SDK's AliyunIClipManager (the real SDK is not served by any
// registry): the recorder's list of recorded clips.
package com.aliyun.svideosdk.recorder;

public interface AliyunIClipManager {
    void setMaxDuration(int maxDurationMs);
}
