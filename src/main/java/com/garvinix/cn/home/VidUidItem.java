package com.garvinix.cn.home;

/**
 * One video id paired with the random UUID the list player knows it by.
 */
public class VidUidItem {
    private String vid;
    private String uid;

    public VidUidItem(String vid, String uid) {
        this.vid = vid;
        this.uid = uid;
    }

    public String getVid() {
        return vid;
    }

    public String getUid() {
        return uid;
    }
}
