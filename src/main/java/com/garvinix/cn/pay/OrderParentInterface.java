/*
 * Callbacks OrderPageController uses to ask its host to open the address page or go back, and to
 * report shipping and address changes.
 */
package com.garvinix.cn.pay;

import com.garvinix.cn.address.AddressItem;

import java.util.ArrayList;

public interface OrderParentInterface {
    void requestAddressPage(boolean addressExist, ArrayList<AddressItem> addresses, int currentAddressId);

    void onBackClick(int pageFlag);

    void onBringBookStateChange(boolean orderWithBookFlag);

    void onBringBookAddressChange(int id, String addressString);
}
