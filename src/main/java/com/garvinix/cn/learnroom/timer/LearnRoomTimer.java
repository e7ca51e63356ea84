/*
 * Posts an "event_room_timer_countdown" event on the default EventBus once a second. The first
 * post happens at once, on the Timer's background thread. destroy cancels both the task and the
 * Timer, so this instance cannot schedule again afterwards.
 */
package com.garvinix.cn.learnroom.timer;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程定时器，以事件的方式通知课程定时时间
 */
public class LearnRoomTimer {
    private TimerTask mTimerTask;
    private Timer mTimer = new Timer();

    public void start() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(
                        new RoomMessageEvent("event_room_timer_countdown", null));

            }
        };

        mTimer.schedule(mTimerTask, 0, 1000);
    }

    public void destroy() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }

        mTimer.cancel();
    }

}
