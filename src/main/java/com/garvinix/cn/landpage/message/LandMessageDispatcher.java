/*
 * Singleton EventBus subscriber that routes each LandMessageEvent, on the main thread, to a single
 * LandInterface chosen by its type string. The interface must be set through setLandInterface
 * before events arrive. Each payload is cast to the type its callback expects.
 */
package com.garvinix.cn.landpage.message;

import com.garvinix.cn.landpage.LandInterface;
import com.garvinix.cn.landpage.data.LandConfig;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandMessageDispatcher {
    private static LandMessageDispatcher dispatcher;
    private LandInterface landInterface;

    private LandMessageDispatcher() {

    }

    /**
     * Created lazily on the first call and reused afterwards, so a later setLandInterface call
     * replaces the target for every caller.
     */
    public static LandMessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new LandMessageDispatcher();
        }

        return dispatcher;
    }

    public void setLandInterface(LandInterface landInterface) {
        this.landInterface = landInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LandMessageEvent messageEvent) {
        LogUtils.i("LandMessageDispatcher");
        // Types other than these three do nothing. For event_land_config the payload must be a
        // LandConfig, and for event_land_contents an ArrayList, or the cast throws.
        switch (messageEvent.mType) {
            case "event_land_config":
                landInterface.onReceiveConfig((LandConfig)messageEvent.mObject);
                break;

            case "event_land_contents":
                LogUtils.i("LandContents");
                landInterface.onReceiveContents((ArrayList)messageEvent.mObject);
                break;

            case "event_land_init_finish":
                landInterface.onInitFinish();
                break;
        }
    }
}
