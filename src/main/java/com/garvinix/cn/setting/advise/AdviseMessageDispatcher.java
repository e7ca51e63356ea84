/*
 * Receives AdviseMessageEvent posts on the main thread and forwards each of the four known types
 * to the AdviseNetworkInterface set on it; any other type is only logged. The instance must be
 * registered with EventBus and given its interface before any event arrives.
 */
package com.garvinix.cn.setting.advise;

import com.garvinix.cn.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdviseMessageDispatcher {
    private AdviseNetworkInterface networkInterface;
    private static AdviseMessageDispatcher dispatcher;

    private AdviseMessageDispatcher() {

    }

    public static AdviseMessageDispatcher getInstance() {
        // Builds a new dispatcher on every call and overwrites the static field with it, so a
        // caller must keep and register the exact object it received.
        dispatcher = new AdviseMessageDispatcher();
        return dispatcher;
    }

    public void setNetworkInterface(AdviseNetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdviseMessageEvent event) {
        LogUtils.i("AdviseMessageDispatcher type = " + event.mType);
        switch (event.mType) {
            case "event_action_advise_pic_upload_succ":
                networkInterface.picUploadSucc((String) event.mObject);
                break;
            case "event_action_advise_pic_upload_fail":
                networkInterface.picUploadFail((String) event.mObject);
                break;
            case "event_action_advise_commit_fail":
                networkInterface.onAdviseFail();
                break;
            case "event_action_advise_commit_succ":
                networkInterface.onAdviseSucc();
                break;
        }
    }
}
