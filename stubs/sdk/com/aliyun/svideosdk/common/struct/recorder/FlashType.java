// Stand-in for the Aliyun short-video SDK's FlashType (the real SDK is not served by any registry).
package com.aliyun.svideosdk.common.struct.recorder;

public enum FlashType {
    OFF, ON, AUTO, TORCH
}
