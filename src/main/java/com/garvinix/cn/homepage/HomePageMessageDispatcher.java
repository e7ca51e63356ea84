/*
 * Receives HomePageMessageEvent from EventBus and, by its type string, calls the matching
 * HomePageNetInterface method on the main thread. newInstance makes a new dispatcher on each call
 * and also stores it in the static field, which the next call overwrites. setHomePageNetInterface
 * must run before any event arrives, because every handled type calls netInterface.
 */
package com.garvinix.cn.homepage;

import com.garvinix.cn.act.ActItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.mine.MineFollowFanInfo;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageMessageDispatcher {
    public static final String EVENT_TYPE_HOMEPAGE_DATA = "event_homepage_data";
    public static final String EventTypeUserInfo = "event_homepage_user_info";
    public static final String EventTypeFollowFanInfo = "event_homepage_follow_fan_info";
    public static final String EventFollow = "event_homepage_follow";
    public static final String EventFollowCancel = "event_homepage_follow_cancel";
    private static HomePageMessageDispatcher mDispatcher;
    private HomePageNetInterface netInterface;

    private HomePageMessageDispatcher() {
    }

    public static HomePageMessageDispatcher newInstance() {
        mDispatcher = new HomePageMessageDispatcher();

        return mDispatcher;
    }

    public void setHomePageNetInterface(HomePageNetInterface netInterface) {
        this.netInterface = netInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomePageMessageEvent event) {
        LogUtils.i("MessageDispatcher mType = " + event.mType);
        switch (event.mType) {
            case EVENT_TYPE_HOMEPAGE_DATA:
                netInterface.onLoadUserActDataFinish((ArrayList<ActItem>) event.mObject, (Integer) event.mExtra);
                break;
            case EventTypeUserInfo:
                netInterface.onLoadUserInfo((Userinfo) event.mObject);
                break;
            case EventTypeFollowFanInfo:
                netInterface.onLoadUserFollowFanInfo((MineFollowFanInfo) event.mObject);
                break;
            case EventFollow:
                netInterface.onFollowed((Long) event.mObject);
                break;
            case EventFollowCancel:
                netInterface.onFollowCanceled((Long) event.mObject);
                break;
        }
    }
}
