/*
 * Routes address events from the EventBus to whichever AreaNetworkInterface listener is currently
 * set, with one shared instance serving the screen. The activity registers the instance and sets
 * the listener on create, then clears both on destroy. Each handled event type maps to one
 * listener callback, with the payload cast to the type that callback expects.
 */
package com.garvinix.cn.address;

import com.garvinix.cn.address.create.AddressAreaItem;
import com.garvinix.cn.address.create.AddressCreateResp;
import com.garvinix.cn.address.create.AreaNetworkInterface;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressMessageDispatcher {

    private static AddressMessageDispatcher dispatcher;

    private AreaNetworkInterface areaNetworkInterface;

    private AddressMessageDispatcher() {

    }

    /**
     * Lazily creates the single instance on first call and returns that same one afterwards.
     */
    public static AddressMessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new AddressMessageDispatcher();
        }
        return dispatcher;
    }

    public void setAddressListener(AreaNetworkInterface areaNetworkInterface) {
        this.areaNetworkInterface = areaNetworkInterface;
    }

    /**
     * Runs on the main thread whatever thread posted the event. Types with no case here, such as
     * the error event AreaCallback posts, fall to default and are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressMessageEvent event) {

        LogUtils.i("AdviseMessageDispatcher type = " + event.mType);
        switch (event.mType) {
            case MailAddressActivity.Event_action_address_countries:

                areaNetworkInterface.onCountryReceived((ArrayList<AddressAreaItem>) event.mObject);

                break;

            case  MailAddressActivity.Event_action_address_country_cities:

                areaNetworkInterface.onCountryCityMapReceived((Map<String, ArrayList<AddressAreaItem>>) event.mObject);
                break;

            case  MailAddressActivity.Event_action_address_country_city_areas:

                areaNetworkInterface.onCountryCityAreaMapReceived( (Map<String, ArrayList<AddressAreaItem>>) event.mObject);
                break;

            case  MailAddressActivity.Event_action_address_finish:

                areaNetworkInterface.onAddressInitFinish();
                break;

            case  MailAddressActivity.Event_action_address_create_succ:

                areaNetworkInterface.onCreateSucc((AddressCreateResp) event.mObject);
                break;

            default:
                break;
        }
    }
}
