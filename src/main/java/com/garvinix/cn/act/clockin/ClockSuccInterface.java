/*
 * Callback through which the clock-in success panel reports a close tap.
 */
package com.garvinix.cn.act.clockin;

public interface ClockSuccInterface {
    void onCloseClick();
}
