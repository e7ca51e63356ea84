/*
 * Gson target for the data object of a save reply, carrying the new address id.
 */
package com.garvinix.cn.address.create;

public class AddressCreateResp {
    private int id;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "AddressCreateResp{" +
                "id=" + id +
                '}';
    }
}
