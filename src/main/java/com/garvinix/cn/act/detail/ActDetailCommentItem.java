/*
 * Data model for one comment that Gson reads from JSON. The integer flags become booleans for the
 * adapter, and the creation time becomes relative display text. content and isTop have no
 * @SerializedName, so their JSON keys are the field names. content and userInfo start with
 * placeholder values, which stay whenever the JSON leaves those keys out.
 */
package com.garvinix.cn.act.detail;

import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

public class ActDetailCommentItem {

    /**
     * Flag value that the two isCurrentUser checks compare against; any other value counts as
     * false.
     */
    public static final int CurUserAction = 1; //当前用户的操作
    private boolean isTop = false;
    private String content = "哈哈哈，找到组织了";

    @SerializedName("user_info")
    private Userinfo userInfo = new Userinfo(
            "逗比", "", "", 1L, "189", 1, "");

    @SerializedName("message_id")
    private long messageId;
    /*
     * "is_star": 1,   //该评论是否被赞（0表示否，1表示是）
        "is_send"： 1  //该评论是否由当前用户发出（0表示否，1表示是）

     */
    @SerializedName("is_star")
    private int isStar;
    @SerializedName("is_send")
    private int isSend;
    @SerializedName("create_time")
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getIsStar() {
        return isStar;
    }

    public void setIsStar(int isStar) {
        this.isStar = isStar;
    }

    public int getIsSend() {
        return isSend;
    }

    public void setIsSend(int isSend) {
        this.isSend = isSend;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isCurrentUserStared() {
        return this.isStar == CurUserAction;
    }

    public boolean isCurrentUserSend() {
        return this.isSend == CurUserAction;
    }

    public String getDisplayTime() {
        long curTimeInMill = Calendar.getInstance().getTimeInMillis();

        // createTime is taken as epoch milliseconds; a comment made 90000 ms ago passes a gap of
        // 90000, and a createTime later than now passes a negative gap.
        long gap = curTimeInMill - createTime;

        return Utils.getInstance().getTimeGapStrByMillSecond(gap);
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    /**
     * Writes the same field as setIsStar.
     */
    public void setStar(int star) {
        isStar = star;
    }
}
