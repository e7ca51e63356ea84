// Stand-in for the Aliyun short-video SDK's OnAudioCallBack (the real SDK is not served by any registry).
package com.aliyun.svideosdk.common.callback.recorder;

public interface OnAudioCallBack {
    void onAudioDataBack(byte[] data, int size);

    void onAudioDataBackInPreview(byte[] data, int size);
}
