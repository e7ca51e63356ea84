package com.garvinix.cn.statics;

/**
 * Listen time of a room stage. Stages follow one another, so end() returns the stage just
 * finished and the next stage's time starts counting at once.
 */
public class StaticsDurationStageItem extends StaticsDurationItem {

    @Override
    public int end() {
        long now = System.currentTimeMillis();
        int duration = (int) ((now - startTimeStamp) / 1000);
        startTimeStamp = now;
        return duration;
    }
}
