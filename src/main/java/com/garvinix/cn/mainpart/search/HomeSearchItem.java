/*
 * Gson model of one search result row: the user, their fans count and a focus state in which 1
 * means followed and 0 means not followed.
 */
package com.garvinix.cn.mainpart.search;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

public class HomeSearchItem {
    @SerializedName("user_info")
    private Userinfo userInfo;

    @SerializedName("fans_num")
    private int followNum;

    @SerializedName("focus_state")
    private int state;

    public Userinfo getUserInf() {
        return userInfo;
    }

    public void setUserInf(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getState() {
        return state;
    }

    /**
     * setFocused and setUnFocused write the same 1 and 0 that the adapter checks when styling the
     * follow button.
     */
    public boolean isFocused(){return state == 1;}
    public void setFocused(){state = 1;}
    public void setUnFocused(){state = 0;}


    public void setState(int state) {
        this.state = state;
    }
}
