/*
 * Gson model of one living room from the home info response, mapped by @SerializedName from keys
 * such as room_id and teacher_info. isShow decides from stage and closeMinute whether the home
 * banner lists the room. getLivingMsg builds the banner text, and isGoToRoom decides from the
 * purchase and trial fields whether entry is allowed.
 */
package com.garvinix.cn.home;

import android.content.Context;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

public class HomeLivingRoom {
    @SerializedName("room_id")
    private long id;
    @SerializedName("activity_name")
    private String name;
    @SerializedName("stage")
    private int stage;
    @SerializedName("close_minute")
    private int closeMinute;
    @SerializedName("activity_id")
    private long activityId;
    @SerializedName("teacher_info")
    private Userinfo userInfo;

    @SerializedName("is_pay")
    private int isPay;

    @SerializedName("visit_remain_num")
    private int tryNum;

    @SerializedName("is_buy")
    private int isBuy;

    /**
     * Stage codes 1 and 2 and the closeMinute limit compared in isShow.
     */
    private final int StageAbout = 1;
    private final int StageGoing = 2;
    private final int MinCloseMinute = 2;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getCloseMinute() {
        return closeMinute;
    }

    public void setCloseMinute(int closeMinute) {
        this.closeMinute = closeMinute;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Shown when stage is 2, or when stage is 1 and closeMinute is below 2: stage 1 with
     * closeMinute 1 shows, and with closeMinute 2 it does not. Any other stage never shows.
     */
    public boolean isShow() {
        if (stage == StageGoing) {
            return true;
        } else if (stage == StageAbout && closeMinute < MinCloseMinute) {
            return true;
        }
        return false;
    }

    public String getLivingMsg(Context context) {
        // Wraps the name in 《》 and appends the home_living_end_tag string resource; a null name is
        // printed as null.
        return "《" + name + "》" + context.getString(R.string.home_living_end_tag);
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getTryNum() {
        return tryNum;
    }

    public void setTryNum(int tryNum) {
        this.tryNum = tryNum;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * An isBuy of 1 always allows entry. Otherwise an isPay of 0 allows it, an isPay of 1 allows
     * it only while tryNum is above 0, and any other isPay refuses. Example: isBuy 0, isPay 1,
     * tryNum 0 returns false.
     */
    public boolean isGoToRoom() {
        if (isBuy == 1) {
            return true;
        }
        if (isPay == 0) {
            return true;
        } else if (isPay == 1) {
            if (tryNum > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Includes the stage constants but leaves out isPay, tryNum and isBuy.
        return "HomeLivingRoom{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", stage=" + stage +
                ", closeMinute=" + closeMinute +
                ", activityId=" + activityId +
                ", userInfo=" + userInfo +
                ", StageAbout=" + StageAbout +
                ", StageGoing=" + StageGoing +
                ", MinCloseMinute=" + MinCloseMinute +
                '}';
    }
}
