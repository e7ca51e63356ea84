/*
 * Value that holds one picture cell's image URL and its type, which AdvisePicAdapter compares
 * against TYPE_ADD; toString prints both fields.
 */
package com.garvinix.cn.setting.advise;

public class AdvisePicItem {
    private String mUrl = "";
    private int mType;

    public AdvisePicItem(String picUrl, int type) {
        mUrl = picUrl;
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public String getImgUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        return "AdvisePicItem{" +
                "mUrl='" + mUrl + '\'' +
                ", mType=" + mType +
                '}';
    }
}
