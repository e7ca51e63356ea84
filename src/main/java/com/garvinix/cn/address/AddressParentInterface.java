/*
 * Host operations: read the address config, return a created address, switch forms.
 */
package com.garvinix.cn.address;

public interface AddressParentInterface {

    AddressConfig getAddressConfig();

    void onAddressCreated(AddressItem item);

    void onCreateAddressClick();

    void requestEditAddress(AddressItem item);
}
