/*
 * Posts an "act_comment_timer" event on the default EventBus every 3000 ms, starting at once, from
 * the Timer's background thread until destroy cancels both the task and the Timer.
 */
package com.garvinix.cn.act.detail;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ActDetailTimer {
    private Timer mTimer;
    private TimerTask mTimerTask;

    public ActDetailTimer() {
        mTimer = new Timer();
    }

    public void start() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ActDetailMessageEvent("act_comment_timer", null));
            }
        };

        mTimer.schedule(mTimerTask, 0, 3000);
    }

    public void destroy() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimer.cancel();
    }
}
