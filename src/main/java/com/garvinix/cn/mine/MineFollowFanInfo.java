/*
 * Holds the follow and fan totals plus a follow state, which Gson fills from the focus_info object
 * through the serialized names.
 */
package com.garvinix.cn.mine;

import com.google.gson.annotations.SerializedName;

public class MineFollowFanInfo {

    @SerializedName("fans_total")
    private int fanNum;

    @SerializedName("focus_total")
    private int followNum;

    @SerializedName("focus_state")
    private int followState;

    public int getFanNum() {
        return fanNum;
    }

    public void setFanNum(int fanNum) {
        this.fanNum = fanNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    /**
     * Adds add exactly as given, so a negative value lowers the total; for example, fanNum 5 with
     * add -1 becomes 4.
     */
    public void fanNumAdd(int add) {
        this.fanNum += add;
    }

    /**
     * Works the same way for the follow total: followNum 3 with add 1 becomes 4.
     */
    public void followNumAdd(int add) {
        this.followNum += add;
    }

    /**
     * Prints all three values, which is how this object appears in log lines.
     */
    @Override
    public String toString() {
        return "MineFollowFanInfo{" +
                "fanNum=" + fanNum +
                ", followNum=" + followNum +
                ", followState=" + followState +
                '}';
    }
}
