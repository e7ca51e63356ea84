/*
 * Routes EventBus MessageEvent posts to whichever screen handlers have been registered. One shared
 * instance holds five handler references, each set by its own setter and replaced on the next
 * call. onMessageEvent picks a handler by the event's mType string and casts mObject and mExtra to
 * the types that handler expects. A handler must be set before any event addressed to it arrives,
 * since the calls are made without a null check. Some events also update GlobalStatus before
 * calling a handler, or instead of calling one.
 */
package com.garvinix.cn;

import android.util.Log;

import com.garvinix.cn.act.ActDelegate;
import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.home.Appinfo;
import com.garvinix.cn.home.Config;
import com.garvinix.cn.home.HomeDelegate;
import com.garvinix.cn.home.HomeVideoItem;
import com.garvinix.cn.live.LiveDelegate;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mine.MineDelegate;
import com.garvinix.cn.mine.MineFollowFanInfo;
import com.garvinix.cn.mine.config.MineConfigData;
import com.garvinix.cn.util.GlobalStatus;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.ParentInterface;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageDispatcher {

    /**
     * These strings are both what senders put in mType and the case labels below, so they must
     * stay compile-time constants and differ from every literal case.
     */
    public static final String HomeStsSucc = "home_sts_succ";
    public static final String HomeListSucc = "home_list_succ";
    public static final String HomeCommentSucc = "home_comment_succ";
    public static final String HomeCommentMoreSucc = "home_comment_more_succ";
    public static final String ActivityListSucc = "activity_list_succ";
    private static MessageDispatcher mDispatcher;
    private HomeDelegate mHomeDelegate;
    private MineDelegate mMineDelegate;
    private ParentInterface mParent;
    private LiveDelegate mLiveDelegate;
    private ActDelegate mActDelegate;
    public static final String HomeLivingListSucc = "home_living_list_succ";

    public static final String HomeActListSucc = "home_act_list_succ";

    public static final String HomeSearchSucc = "home_search_succ";

    public static final String HomeSearchFocus = "home_search_focus_succ";
    public static final String HomeSearchFocusCancel = "home_search_focus_cancel_succ";

    public static final String HomeFocus = "home_focus_succ";
    public static final String HomeFocusCancel = "home_focus_cancel_succ";

    private MessageDispatcher() {

    }

    /**
     * Created on first call; every later call returns the same object, so handlers set through any
     * caller are the ones onMessageEvent uses.
     */
    public static MessageDispatcher getInstance() {
        if (mDispatcher == null)
            mDispatcher = new MessageDispatcher();
        return mDispatcher;
    }

    public void setHomeDelegate(HomeDelegate delegate) {
        mHomeDelegate = delegate;
    }

    public void setMineDelegate(MineDelegate delegate) {
        mMineDelegate = delegate;
    }

    public void setParentInterface(ParentInterface parent) {
        mParent = parent;
    }

    public void setLiveDelegate(LiveDelegate delegate) {
        mLiveDelegate = delegate;
    }

    public void setActDelegate(ActDelegate delegate) {
        mActDelegate = delegate;
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the Android main thread, so every handler below
     * runs there and may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent message) {
        LogUtils.i("MessageDispatcher mType = " + message.mType);
        // Type strings with no matching case fall through and are ignored, leaving only the log
        // line above.
        switch (message.mType) {
            case HomeStsSucc:
                Log.i(HomeDelegate.ClassName, "MessageDispatcher HoneStsSucc");
                // The sender must put an StsItem in mObject here; any other type throws
                // ClassCastException at this cast.
                mHomeDelegate.onStsSucc((StsItem)message.mObject);
                break;
            case HomeListSucc:
                mHomeDelegate.onVideoListSucc((ArrayList)message.mObject);
                break;
            case HomeCommentSucc:
                mParent.onCommentSucc((Long)message.mObject, (String)message.mExtra);
                break;
            case HomeCommentMoreSucc:
                mParent.onCommentMoreSucc((ArrayList)message.mObject);
                break;
            case HomeLivingListSucc: // 扫描到真人秀
                mHomeDelegate.onLivingRoomsSucc((ArrayList)message.mObject);
                break;
            case ActivityListSucc:
                LogUtils.i("MessageDispatcher succ");
                // List events pass a raw ArrayList, with an Integer in mExtra where one is read;
                // element types are not checked here.
                mActDelegate.onActivityRequestSucc((ArrayList) message.mObject, (Integer)message.mExtra);
                break;
            case HomeActListSucc:
                mParent.onActionSucc((ArrayList)message.mObject);
                break;
            case "event_start_free_music":
                LogUtils.i("onMessageEvent free music");
                mParent.onStartPlayFreeMusic();
                break;
            case "event_start_animation_end":
                mParent.onStartAnimationFinish();
                break;
            case "event_home_init_finish":
                mHomeDelegate.onHomeInitFinished();
                break;
            case "event_config":
                // The config is stored first and read back from GlobalStatus, so the push-binding
                // check sees the value just set.
                GlobalStatus.getInstance().setConfig((Config)message.mObject);
                if (GlobalStatus.getInstance().getConfig().needBindPush())
                    mParent.bindPushId();
                break;
            case "event_newapp":
                mParent.showNewAppDialog((Appinfo)message.mObject);
                break;
            case "event_newapp_download_fail":
                // Download failure passes its Exception in mExtra and progress passes an Integer
                // in mExtra, leaving mObject unused for both.
                mParent.onDownloadFailed((Exception)message.mExtra);
                break;
            case "event_newapp_download_progress":
                mParent.onDownloading((Integer)message.mExtra);
                break;
            case "event_newapp_download_succ":
                mParent.onDownloadSucc();
                break;
            case "event_default_userinfo":
                // The user info is stored in GlobalStatus before the home handler is told, so it
                // is already there when onHomeInitUserInfo runs.
                GlobalStatus.getInstance().setUserInfo((Userinfo) message.mObject);
                mHomeDelegate.onHomeInitUserInfo();
                break;
            case "event_tmp_userinfo":
                ((Userinfo) message.mObject).storeTempUserInfo();
                break;
            // These two types are consumed with no action.
            case "event_banner":
                break;
            case "event_ugc_get_error":
                break;
            case "event_home_module_change":
                // mObject carries the target page as an Integer here, unlike most events, which
                // put numbers in mExtra.
                mParent.switchPage((Integer)message.mObject);
                break;
            case "event_mine_data":
                mMineDelegate.onLoadMineMineDataFinish((ArrayList)message.mObject, (Integer)message.mExtra);
                break;
            case "event_follow_fan_info":
                mMineDelegate.onLoadMineFollowFanInfo((MineFollowFanInfo)message.mObject);
                break;
            case "event_mine_config_data":
                mMineDelegate.onLoadMineConfigDataFinish((MineConfigData)message.mObject, (Integer)message.mExtra);
                break;
            case "event_mine_cancel_meet_fail":
                mMineDelegate.onMeetCancelFail();
                break;
            case "event_error":
                mHomeDelegate.onLoadError();
                break;
            case "event_show_neterr":
                mParent.showNetErr();
                break;
            case "event_home_discuss_room_fail":
                // Both room-failure events carry an Integer in mObject and a String in mExtra.
                mHomeDelegate.onDiscussMeetFail((Integer)message.mObject, (String)message.mExtra);
                break;
            case "event_home_visit_room_fail":
                mHomeDelegate.onlistenMeetFail((Integer)message.mObject, (String)message.mExtra);
                break;
            case "event_live_list_succ":
                mLiveDelegate.onLiveListSucc((ArrayList)message.mObject, (Integer)message.mExtra);
                break;
            case HomeSearchSucc:
                mParent.onHomeNameSearched((ArrayList)message.mObject, (Integer)message.mExtra);
                break;
            case HomeSearchFocus:
                mParent.onHomeSearchFocus((Long)message.mObject);
               break;
            case HomeSearchFocusCancel:
                mParent.onHomeSearchFocusCancel((Long)message.mObject);
                break;
            case HomeFocus:
                mHomeDelegate.onHomeFocus((HomeVideoItem)message.mObject);
                break;
            case HomeFocusCancel:
                mHomeDelegate.onHomeFocusCancel((HomeVideoItem)message.mObject);
                break;
        }

    }
}
