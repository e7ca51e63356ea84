/*
 * Callback contract for delivering area data: a flat list, two string-keyed maps of area lists, an
 * init-finished signal and a create response.
 */
package com.garvinix.cn.address.create;

import java.util.ArrayList;
import java.util.Map;

public interface AreaNetworkInterface {
    void onCountryReceived(ArrayList<AddressAreaItem> list);

    void onCountryCityMapReceived(Map<String, ArrayList<AddressAreaItem>> map);

    void onCountryCityAreaMapReceived(Map<String, ArrayList<AddressAreaItem>> map);

    void onAddressInitFinish();

    void onCreateSucc(AddressCreateResp bean);
}
