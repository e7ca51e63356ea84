/*
 * Bridges EventBus text clock-in events to the ClockInTextActivity that owns it. The activity
 * registers the instance with EventBus and sets itself as the target, and each type string picks
 * one activity callback.
 */
package com.garvinix.cn.act.clockin;

import com.garvinix.cn.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockInTextMessageDispatcher {
    public  static final String ClockInAttendSetSucc = "clock_in_attend_set_succ";
    public static final String ClockInVodPostSucc = "clock_in_vod_post_succ";
    public static final String ClockInAttendFinishSucc = "clock_in_attend_finish_succ";
    public static final String ClockInVideoProgressUpdate = "clock_in_video_progress_update";
    public static final String ClockInAttendDetailSucc = "clock_in_attend_detail_succ";

    private ClockInTextActivity mTextActivity;
    private static ClockInTextMessageDispatcher mDispatcher;
    private ClockInTextMessageDispatcher(){

    }

    public static ClockInTextMessageDispatcher getInstance(){
        // Each call makes a new instance and overwrites the static field, so every caller gets its
        // own dispatcher rather than a shared one.
        mDispatcher = new ClockInTextMessageDispatcher();
        return mDispatcher;
    }

    public void setClockInText(ClockInTextActivity textActivity){
        mTextActivity = textActivity;
    }

    /**
     * MAIN delivery lets events posted from OkHttp threads touch views. mObject is cast by type:
     * the detail event must carry a ClockInAttendItem and the vod event a Long. Types without a
     * case are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // be careful to ui thread
    public void onMessageEvent(ClockInTextMessageEvent event) {
        LogUtils.i("ClockInTextMessageDispatcher mType = " + event.mType);
        switch (event.mType) {
            case ClockInAttendSetSucc:
                mTextActivity.onContentSetSucc();
                break;
            case ClockInAttendDetailSucc:
                mTextActivity.onAttendDetailReceived((ClockInAttendItem)event.mObject);
                break;
            case ClockInVodPostSucc:
                mTextActivity.onVodPostSucc((Long) event.mObject);
                break;
            case ClockInAttendFinishSucc:
                mTextActivity.onAttendFinish();
                break;
        }
    }
}
