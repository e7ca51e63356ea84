/*
 * Holds config values; needBindPush returns true only when the needBindPush field equals 0.
 */
package com.garvinix.cn.home;

public class Config {

    private final int NeedBindPush = 0;
    private int videoConfig;
    private int uid;
    private int needBindPush; // 0 - need, 1 - not need

    public Config () {}

    public int getUid() {
        return uid;
    }

    public boolean needBindPush() {
        return NeedBindPush == needBindPush;
    }
}
