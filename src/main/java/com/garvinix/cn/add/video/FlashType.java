package com.garvinix.cn.add.video;

/**
 * Flash state of the recording page. The constant names must equal those of the recorder SDK's
 * FlashType, because the pages map one to the other by name.
 */
public enum FlashType {
    ON,
    OFF
}
