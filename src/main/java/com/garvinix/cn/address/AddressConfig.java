/*
 * Unpacks the address list, exist flag and current id passed in the launching Intent, and answers
 * id lookups over that list.
 */
package com.garvinix.cn.address;

import android.content.Intent;

import java.util.ArrayList;

public class AddressConfig {
    private ArrayList<AddressItem> addressItems;
    private boolean addressExistFlag = false;
    private int existCurrentId;

    /**
     * A non-empty item list forces the exist flag to true whatever the extra held; a missing list
     * leaves an empty one, and a missing current id reads as 0.
     */
    public AddressConfig(Intent intent) {
        this.addressExistFlag = intent.getBooleanExtra(MailAddressActivity.AddressExistFlag, false);
        this.addressItems = new ArrayList<>();
        ArrayList<AddressItem> parcelableArrayListExtra = intent.getParcelableArrayListExtra(MailAddressActivity.AddressItems);
        if (parcelableArrayListExtra != null) {
            addressItems.addAll(parcelableArrayListExtra);
        }
        if (addressItems.size() > 0) {
            this.addressExistFlag = true;
        }
        this.existCurrentId = intent.getIntExtra(MailAddressActivity.AddressCurrentId, 0);
    }

    public ArrayList<AddressItem> getAddressItems() {
        return addressItems;
    }

    public boolean isAddExistFlag() {
        return addressExistFlag;
    }

    public void setAddressExistFlag(boolean addressExistFlag) {
        this.addressExistFlag = addressExistFlag;
    }

    public int getExistCurrentId() {
        return existCurrentId;
    }

    /**
     * Linear scan returning the first item with a matching id, or null when none matches.
     */
    public AddressItem getById(int id) {
        for (AddressItem item : addressItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
}
