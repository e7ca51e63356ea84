// Stand-in for the Aliyun short-video SDK's AliyunRecorderCreator (the real SDK is not served by any
// registry): hands out a new stand-in recorder.
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;

import com.aliyun.svideosdk.recorder.AliyunIRecorder;

public class AliyunRecorderCreator {
    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new AliyunRecorder();
    }
}
