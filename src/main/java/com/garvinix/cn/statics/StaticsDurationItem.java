package com.garvinix.cn.statics;

/**
 * Measures one span of time in seconds: start() begins it, end() stops it and returns its length.
 */
public class StaticsDurationItem {
    protected long startTimeStamp;
    protected boolean isStarted = false;

    public void start() {
        startTimeStamp = System.currentTimeMillis();
        isStarted = true;
    }

    public int end() {
        int duration = (int) ((System.currentTimeMillis() - startTimeStamp) / 1000);
        isStarted = false;
        return duration;
    }

    public boolean getIsStarted() {
        return isStarted;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "startTimeStamp=" + startTimeStamp +
                ", isStarted=" + isStarted +
                '}';
    }
}
