// Stand-in for the Aliyun short-video SDK's OnFrameCallBack (the real SDK is not served by any registry).
package com.aliyun.svideosdk.common.callback.recorder;

import android.hardware.Camera;

import java.util.List;

public interface OnFrameCallBack {
    Camera.Size onChoosePreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Size preferredPreviewSizeForVideo);

    void onFrameBack(byte[] data, int width, int height, Camera.CameraInfo info);

    void openFailed();
}
