package com.garvinix.cn.add.video;

/**
 * Recording speeds offered by the rate bar, from 0.25x to 4x. getRate is what the recorder's
 * setRate receives.
 */
public enum RecordRate {
    VERY_FLOW(0.25f),
    FLOW(0.5f),
    STANDARD(1f),
    FAST(2f),
    VERY_FAST(4f);

    private float rate;

    RecordRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
