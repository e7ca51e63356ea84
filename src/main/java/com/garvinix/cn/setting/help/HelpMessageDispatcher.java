/*
 * Relays help events from the EventBus to the HelpNetworkInterface set on it, on the main thread.
 * Only the content-success type is handled, and its payload is cast to a HelpDataItem list.
 * getInstance returns a new dispatcher on each call, so callers must keep the object they
 * register.
 */
package com.garvinix.cn.setting.help;

import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpMessageDispatcher {
    private HelpNetworkInterface networkInterface;

    private HelpMessageDispatcher() {

    }

    public static HelpMessageDispatcher getInstance() {
        return new HelpMessageDispatcher();
    }

    public void setHelpNetworkInterface(HelpNetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HelpMessageEvent event) {
        LogUtils.i("HelpMessageDispatcher type = " + event.mType);
        switch (event.mType) {
            case "event_action_help_content_succ":
                // The cast is unchecked; HelpCallback posts an ArrayList<HelpDataItem> under this
                // type.
                ArrayList<HelpDataItem> helpContentItemsList = (ArrayList<HelpDataItem>)event.mObject;
                networkInterface.onHelpReceived(helpContentItemsList);
                break;
        }
    }
}
