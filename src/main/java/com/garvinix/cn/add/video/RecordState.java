package com.garvinix.cn.add.video;

/**
 * Whether the record button has a clip running.
 */
public enum RecordState {
    STOP,
    RECORDING
}
