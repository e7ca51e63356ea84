/*
 * Holds one postal address with its country, city and area codes and names, and carries it between
 * screens as a Parcelable. The parcel reader and writer must walk the fields in the same order,
 * and updateByAddressItem copies every field from another item in place so an existing object can
 * take new values.
 */
package com.garvinix.cn.address;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressItem implements Parcelable , Cloneable {

    /**
     * Value of defaultFlag that marks the default address; isDefaultFlag compares against it.
     */
    private final int DefaultAddress = 1;

    private int id;
    private String name;
    private String mobile;
    private String address;
    private int country_code;
    private String country_name;
    private int city_code;
    private String city_name;
    private int area_code;
    private String area_name;
    private int defaultFlag;

    /**
     * Here defaultFlag comes fifth, after address and before the region fields, unlike the parcel
     * layout where it is last.
     */
    public AddressItem(int id, String name, String mobile, String address, int defaultFlag,
                       int country_code, String country_name, int city_code, String city_name, int area_code, String area_name) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.defaultFlag = defaultFlag;

        this.country_code = country_code;
        this.country_name = country_name;
        this.city_code = city_code;
        this.city_name = city_name;
        this.area_code = area_code;
        this.area_name = area_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Joins country, city and area names and the street address with no separator, e.g. names "A",
     * "B", "C" and address "D" give "ABCD"; a null part is appended as the text "null".
     */
    public String getTotalAddress() {
        return country_name + city_name + area_name + address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCountry_code() {
        return country_code;
    }

    public void setCountry_code(int country_code) {
        this.country_code = country_code;
    }

    public int getCity_code() {
        return city_code;
    }

    public void setCity_code(int city_code) {
        this.city_code = city_code;
    }

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

    /**
     * True only when defaultFlag equals 1; any other value, including 0, means not default.
     */
    public boolean isDefaultFlag() {
        return defaultFlag == DefaultAddress;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(int defaultFlag) {
        this.defaultFlag = defaultFlag;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: id, name, mobile, address, then
     * code and name for country, city and area, then the default flag. Reordering either side
     * shifts every later value.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {

            int id = source.readInt();
            String name = source.readString();
            String mobile = source.readString();
            String address = source.readString();

            int country_code = source.readInt();
            String country_name = source.readString();
            int city_code = source.readInt();
            String city_name = source.readString();
            int area_code = source.readInt();
            String area_name = source.readString();

            int defaultAddress = source.readInt();

            // The read defaultAddress goes into the constructor's fifth slot, matching its
            // parameter order rather than the parcel order.
            AddressItem addressItem = new AddressItem(id, name, mobile, address, defaultAddress,
                    country_code, country_name, city_code, city_name, area_code, area_name);

            // These setters write the same codes the constructor already stored, so the result is
            // unchanged.
            addressItem.setCountry_code(country_code);
            addressItem.setCity_code(city_code);
            addressItem.setArea_code(area_code);
            return addressItem;
        }

        @Override
        public Object[] newArray(int size) {
            return new Object[0];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeInt(country_code);
        dest.writeString(country_name);
        dest.writeInt(city_code);
        dest.writeString(city_name);
        dest.writeInt(area_code);
        dest.writeString(area_name);
        dest.writeInt(defaultFlag);
    }

    /**
     * Lists every field plus the DefaultAddress constant.
     */
    @Override
    public String toString() {
        return "AddressItem{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", country_code=" + country_code +
                ", country_name='" + country_name + '\'' +
                ", city_code=" + city_code +
                ", city_name='" + city_name + '\'' +
                ", area_code=" + area_code +
                ", area_name='" + area_name + '\'' +
                ", defaultFlag=" + defaultFlag +
                ", DefaultAddress=" + DefaultAddress +
                '}';
    }

    /**
     * Copies all eleven fields from the given item, including id, so this object takes on the
     * other's identity; references to this instance elsewhere see the new values.
     */
    public void updateByAddressItem(AddressItem addressItem) {
        this.id = addressItem.getId();
        this.name = addressItem.getName();
        this.mobile = addressItem.getMobile();
        this.address = addressItem.getAddress();

        this.country_code = addressItem.getCountry_code();
        this.country_name = addressItem.getCountry_name();
        this.city_code = addressItem.getCity_code();
        this.city_name = addressItem.getCity_name();
        this.area_code = addressItem.getArea_code();
        this.area_name = addressItem.getArea_name();

        this.defaultFlag = addressItem.getDefaultFlag();
    }
}
