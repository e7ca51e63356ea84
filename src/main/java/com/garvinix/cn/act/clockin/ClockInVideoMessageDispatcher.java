/*
 * Routes video clock-in events from EventBus to the ClockInVideoActivity set through
 * setClockInVideo, with one callback per type string. It follows the same pattern as the text
 * dispatcher but covers more steps: upload credentials, record progress, cover image, material
 * lists and album videos.
 */
package com.garvinix.cn.act.clockin;

import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockInVideoMessageDispatcher {
    public  static final String ClockInVideoSts = "clock_in_video_sts";
    public  static final String ClockInAttendSetSucc = "clock_in_attend_set_succ";
    public static final String ClockInVideoProgressUpdate = "clock_in_video_progress_update";
    public static final String ClockInCoverImgSucc = "clock_in_cover_img_succ";
    public static final String ClockInVodPostSucc = "clock_in_vod_post_succ";
    public static final String ClockInAttendFinishSucc = "clock_in_attend_finish_succ";
    public static final String ClockInAttendDetailSucc = "clock_in_attend_detail_succ";
    public static final String ClockInMaterialTempSucc = "clock_in_material_temp_succ";
    public static final String ClockInMaterialMoreSucc = "clock_in_material_more_succ";
    public static final String ClockInAlbumVideoSucc = "clock_in_video_list_succ";
    public static final String ClockInAlbumVideoUpdateSucc = "clock_in_video_update_succ";

    /**
     * Null until setClockInVideo is called, and every case dereferences it.
     */
    private ClockInVideoActivity mVideoActivity;
    private static ClockInVideoMessageDispatcher mDispatcher;
    private ClockInVideoMessageDispatcher(){

    }

    public static ClockInVideoMessageDispatcher getInstance(){
        // Each call creates and stores a new instance.
        mDispatcher = new ClockInVideoMessageDispatcher();
        return mDispatcher;
    }

    public void setClockInVideo(ClockInVideoActivity videoActivity){
        mVideoActivity = videoActivity;
    }

    /**
     * Callbacks run on the UI thread. Each case casts mObject to what its callback takes: a
     * StsItem for credentials, a Long for progress and the vod id, a ClockInAttendItem for the
     * detail, and an ArrayList for the material and album lists. Any other payload makes the cast
     * throw ClassCastException. Types with no case are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // be careful to ui thread
    public void onMessageEvent(ClockInVideoMessageEvent event) {
        LogUtils.i("ClockInVideoMessageDispatcher mType = " + event.mType);
        switch (event.mType) {
            case ClockInVideoSts:
                //获取上传凭证成功
                mVideoActivity.onReqStsSucc((StsItem) event.mObject);
                break;
            case ClockInAttendSetSucc:
                mVideoActivity.onContentSetSucc();
                break;
            case ClockInVideoProgressUpdate:
                mVideoActivity.onRecordProgressUpdate((Long) event.mObject);
                break;
            case ClockInCoverImgSucc:
                mVideoActivity.onCoverImgSucc();
                break;
            case ClockInVodPostSucc:
                mVideoActivity.onVodPostSucc((Long) event.mObject);
                break;
            case ClockInAttendFinishSucc:
                mVideoActivity.onAttendFinish();
                break;
            case ClockInAttendDetailSucc:
                mVideoActivity.onAttendDetailReceived((ClockInAttendItem)event.mObject);
                break;
            case ClockInMaterialTempSucc:
                mVideoActivity.onAddMaterialFieldTempSucc((ArrayList)event.mObject);
                break;
            case ClockInMaterialMoreSucc:
                mVideoActivity.onAddMaterialMoreSucc((ArrayList)event.mObject);
                break;
            case ClockInAlbumVideoSucc:
                mVideoActivity.onAddVideoAlbumVideos((ArrayList) event.mObject);
                break;
            case ClockInAlbumVideoUpdateSucc:
                mVideoActivity.onAddVideoAlbumUpdate();
                break;
        }
    }
}
