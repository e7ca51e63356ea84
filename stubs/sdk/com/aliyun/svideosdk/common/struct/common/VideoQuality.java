// Stand-in for the Aliyun short-video SDK's VideoQuality (the real SDK is not served by any registry).
package com.aliyun.svideosdk.common.struct.common;

public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
