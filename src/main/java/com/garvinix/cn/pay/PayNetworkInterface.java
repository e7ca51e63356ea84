/*
 * Receives the results PayMessageDispatcher forwards on the main thread: order creation, order
 * query and the address list.
 */
package com.garvinix.cn.pay;

import com.garvinix.cn.address.AddressItem;

import java.util.ArrayList;

public interface PayNetworkInterface {
    public void onOrderCreateSucc(OrderRespInfo info);
    public void onOrderCreateFail(int err);
    public void onOrderCreateFailCode(int errCode);
    public void onOrderQuerySucc(OrderQueryRespInfo info);
    public void onOrderQueryFail(int errCode);
    public void onAddressesReceived(ArrayList<AddressItem> addresses);
}
