/*
 * Receives FollowMessageEvents on the main thread through EventBus and forwards each known type to
 * the FollowNetInterface set by setFollowPageNetInterface. The event's mObject and mExtra are cast
 * to the types the interface methods take.
 */
package com.garvinix.cn.follow;

import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowMessageDispatcher {

    private static FollowMessageDispatcher mDispatcher;
    private FollowNetInterface netInterface;

    private FollowMessageDispatcher() {
    }

    // 每次调用都创建新的实例
    public static FollowMessageDispatcher newInstance() {
        mDispatcher = new FollowMessageDispatcher();
        return mDispatcher;
    }

    public static final String EVENT_TYPE_HOMEPAGE_DATA = "event_homepage_data";
    public final static String EventTypeFollowListSucc = "event_follow_list_succ";
    public final static String EventTypeFollow = "event_follow_succ";
    public final static String EventTypeFollowCancel = "event_follow_cancel";

    /**
     * Must be called before a matching event arrives, because onMessageEvent calls netInterface
     * without a null check.
     */
    public void setFollowPageNetInterface(FollowNetInterface inf) {
        netInterface = inf;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FollowMessageEvent event) {

        LogUtils.i("FollowMessageDispatcher mType = " + event.mType);
        // A list event must carry an ArrayList<FollowItem> and an Integer list type, and follow
        // and cancel events must carry a Long uid, or the casts throw ClassCastException.
        // EVENT_TYPE_HOMEPAGE_DATA falls to default.
        switch (event.mType) {
            case EventTypeFollowListSucc:
                netInterface.onLoadDataFinish((ArrayList<FollowItem>) event.mObject, (Integer) event.mExtra);
                break;
            case EventTypeFollow:
                netInterface.onFollow((Long) event.mObject);
                break;
            case EventTypeFollowCancel:
                netInterface.onFollowCancel((Long) event.mObject);
                break;
            default:
                break;
        }

    }
}
