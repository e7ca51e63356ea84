/*
 * Routes HisVideoMessageEvents posted by the network callbacks to the matching HisVideoActivity
 * method. EventBus delivers each event to onMessageEvent on the main thread, so the activity
 * handlers run on the UI thread even though the callbacks post from OkHttp threads. The type
 * string picks both the handler and the cast applied to the untyped payload. Each poster must
 * therefore pair a type with the payload class its handler expects, or the cast throws.
 */
package com.garvinix.cn.act.clockin.his;

import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.home.HomeVideoCommentItem;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HisVideoMessageDispatcher {

    /**
     * Event type keys. The switch matches them by string equality, so they must stay distinct.
     */
    public static final String HisVideoStsSucc = "his_video_sts_succ";
    public static final String HisVideoListUserSucc = "his_video_list_user_succ";
    public static final String HisVideoListALLSucc = "his_video_list_all_succ";
    public static final String HisVideoCommentSucc = "his_video_comment_succ";
    public static final String HisVideoCommentMoreSucc = "his_video_comment_more_succ";
    public static final String HisFocus = "his_focus_succ";
    public static final String HisFocusCancel = "his_focus_cancel_succ";

    private static HisVideoMessageDispatcher mDispatcher;

    /**
     * Set through setHisVideo. Every case calls it without a null check, so it must be set before
     * any event is delivered.
     */
    private HisVideoActivity mHisVideoActivity;

    private HisVideoMessageDispatcher() {

    }

    public static HisVideoMessageDispatcher getInstance() {
        mDispatcher = new HisVideoMessageDispatcher();
        return mDispatcher;
    }

    public void setHisVideo(HisVideoActivity hisVideoActivity) {
        mHisVideoActivity = hisVideoActivity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HisVideoMessageEvent msg) {
        LogUtils.i("HisVideoMessageDispatcher mType = " + msg.mType);
        // Types not listed below are ignored.
        switch (msg.mType) {
            case HisVideoStsSucc: {
                mHisVideoActivity.onStsSucc((StsItem) msg.mObject);
                break;
            }

            case HisVideoListUserSucc: {
                mHisVideoActivity.onVideoListUserSucc((ArrayList<HomeVideoItem>) msg.mObject);
                break;
            }

            case HisVideoListALLSucc: {
                mHisVideoActivity.onVideoListAllSucc((ArrayList<HomeVideoItem>) msg.mObject);
                break;
            }

            case HisVideoCommentSucc: {
                // Only this type uses the extra slot, a String, alongside a Long payload, so it
                // must be posted with the three-argument constructor.
                mHisVideoActivity.onCommentSucc((Long) msg.mObject,(String)msg.mExtra);
                break;
            }

            case HisVideoCommentMoreSucc: {
                mHisVideoActivity.onCommentMoreSucc((ArrayList<HomeVideoCommentItem>)msg.mObject);
                break;
            }

            case HisFocus: {
                mHisVideoActivity.onHomeFocus((HomeVideoItem) msg.mObject);
                break;
            }

            case HisFocusCancel: {
                mHisVideoActivity.onHomeFocusCancel((HomeVideoItem)msg.mObject);
                break;
            }
        }
    }
}
