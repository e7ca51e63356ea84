/*
 * A single shared receiver that takes PayMessageEvents from EventBus on the main thread and
 * forwards each, by its type string, to the one PayNetworkInterface set here. It receives events
 * only once registered with EventBus, and setPayInterface must be called before a forwarded event
 * arrives.
 */
package com.garvinix.cn.pay;

import com.garvinix.cn.address.AddressItem;
import com.garvinix.cn.util.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayMessageDispatcher {
    private static PayMessageDispatcher dispatcher;
    private PayNetworkInterface payInterface;

    public static PayMessageDispatcher getInstance() {
        if (dispatcher == null) {
            dispatcher = new PayMessageDispatcher();
        }
        return dispatcher;
    }

    public void setPayInterface(PayNetworkInterface payInterface) {
        this.payInterface = payInterface;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //收到 EventBus 消息
    public void onMessageEvent(PayMessageEvent messageEvent) {
        // The type string fixes the cast of mObject. It is a list for addresses and OrderRespInfo
        // or OrderQueryRespInfo for successes. For "event_pay_order_fail" it is an Integer, -1 or
        // the HTTP status. For "event_pay_order_fail_code" it is an Integer holding the server
        // code. Query failures and unknown types produce no call.
        switch (messageEvent.mType) {
            case "event_action_pay_address_succ":
                payInterface.onAddressesReceived((ArrayList<AddressItem>) messageEvent.mObject);
                break;

            case "event_pay_order_succ":
                LogUtils.i("PayMessageDispatcher order succ");
                payInterface.onOrderCreateSucc((OrderRespInfo) messageEvent.mObject);
                break;

            case "event_pay_order_fail":
                payInterface.onOrderCreateFail((Integer) messageEvent.mObject);
                break;

            case "event_pay_order_fail_code":
                payInterface.onOrderCreateFailCode((Integer) messageEvent.mObject);
                break;

            case "event_pay_order_query_succ":
                payInterface.onOrderQuerySucc((OrderQueryRespInfo) messageEvent.mObject);
                break;

            case "event_pay_order_query_fail":
                break;

        }
    }
}
