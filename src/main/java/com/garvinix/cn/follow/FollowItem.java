/*
 * Gson model for one follow-list entry: user info, a follower count and a relation state using the
 * codes noted beside the fields. setFocused and setUnFocused move the state so the fan side of the
 * relation is kept.
 */
package com.garvinix.cn.follow;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

public class FollowItem {

    @SerializedName("user_info")
    private Userinfo userInfo;

    @SerializedName("star_num")
    private int followNum;

    @SerializedName("focus_state")
    private int state;

    // 0 未关注  1已关注  2粉丝 3互相关注

    public Userinfo getUserInf() {
        return userInfo;
    }

    public void setUserInf(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int num) {
        followNum = num;
    }

    public int getState() {
        return state;
    }

    /**
     * True only for state 1, so a mutual follow (3) returns false.
     */
    public boolean isFocused() {
        return state == 1;
    }

    // 关注，更改状态
    public void setFocused() {
        // A fan (2) who is followed back becomes mutual (3); states 0, 1 and 3 all become 1.
        if (state == 2) {
            state = 3;
        } else {
            state = 1;
        }
    }

    /**
     * Cancelling a mutual follow (3) leaves a fan (2); every other state becomes 0.
     */
    public void setUnFocused() {
        if (state == 3) {
            state = 2;
        } else {
            state = 0;
        }
    }

    public void setState(int value) {
        state = value;
    }
}
