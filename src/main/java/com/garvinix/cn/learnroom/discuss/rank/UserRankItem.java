/*
 * Gson model for one rank entry, mapping the JSON keys user_info, flower_number and rank_number
 * onto a user object, a flower count and a rank. A missing key leaves its field at null or 0.
 */
package com.garvinix.cn.learnroom.discuss.rank;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

public class UserRankItem {

    @SerializedName("user_info")
    private Userinfo userinfo;
    @SerializedName("flower_number")
    private int flowerNumber;
    @SerializedName("rank_number")
    private int rankNumber;

    public Userinfo getUserInfo() {
        return userinfo;
    }

    public void setUserInfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    public int getFlowerNumber() {
        return flowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        this.flowerNumber = flowerNumber;
    }

    public int getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(int rankNumber) {
        this.rankNumber = rankNumber;
    }

    /**
     * Used in log output, and it includes Userinfo's own toString.
     */
    @Override
    public String toString() {
        return "UserRankItem{" +
                "userinfo=" + userinfo +
                ", flowerNumber=" + flowerNumber +
                ", rankNumber=" + rankNumber +
                '}';
    }
}
