package com.garvinix.cn.address.create;

/**
 * One country, city or area of the places list ({id, name}, parsed by Gson), also built from the
 * tags of a tapped row in the area popup.
 */
public class AddressAreaItem {
    private int id;
    private String name;

    public AddressAreaItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
