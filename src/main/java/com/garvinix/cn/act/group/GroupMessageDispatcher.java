/*
 * Receives ActDetailMessageEvent objects on the main thread through EventBus and holds a
 * GroupActivity to route them to. The caller registers the instance with EventBus and passes the
 * activity in through setActGroup.
 */
package com.garvinix.cn.act.group;

import com.garvinix.cn.act.detail.ActDetailMessageEvent;
import com.garvinix.cn.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupMessageDispatcher {

    private GroupActivity mGroupActivity;

    private GroupMessageDispatcher() {
    }

    private static GroupMessageDispatcher mDispatcher;

    /**
     * Each call builds a new dispatcher and overwrites the static field. Callers must therefore
     * keep the returned object so they register and unregister the same one.
     */
    public static GroupMessageDispatcher getInstance() {
        mDispatcher = new GroupMessageDispatcher();
        return mDispatcher;
    }

    public void setActGroup(GroupActivity groupActivity) {
        mGroupActivity = groupActivity;
    }

    public static final String ActGroupChangeTeacherSucc = "act_group_change_teacher_succ";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActDetailMessageEvent event) {
        LogUtils.i("MessageDispatcher mType = " + event.mType);

        String mType = event.mType;

        switch (mType) {

            case ActGroupChangeTeacherSucc:
                break;

            default:
                break;
        }

    }
}
