package com.garvinix.cn.util;

public class FastClickUtil {
    private static final long MIN_CLICK_GAP = 500;
    private static long sLastClickTime = 0;

    /**
     * True when this click comes less than 500 ms after the last one that was let through.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_GAP)
            return true;
        sLastClickTime = now;
        return false;
    }
}
