/*
 * Holds one activity row as Gson parses it from the list response, and builds the text the list
 * shows for it. Field names map to JSON keys through SerializedName; stage has no annotation, so
 * Gson fills it from a key named stage. The string helpers read the talk, clock-in and user-count
 * fields and take their labels from app resources, so they need a Context.
 */
package com.garvinix.cn.act;

import android.content.Context;

import com.garvinix.cn.R;
import com.garvinix.cn.add.act.ClockInItem;
import com.garvinix.cn.add.act.TalkItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.util.DateTimeUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActItem {
    @SerializedName("activity_id")
    private long id;
    @SerializedName("title")
    private String title;
    @SerializedName("introduction")
    private String extra;
    @SerializedName("introduce_oss_id")
    private String videoId;
    @SerializedName("introduce_vod_id")
    private long vodId;
    @SerializedName("cover_picture")
    private String coverPicture;
    @SerializedName("start_date")
    private long startDate;
    @SerializedName("end_date")
    private long endDate;

    @SerializedName("lives_set")
    private ArrayList<TalkItem> talkItems;

    @SerializedName("attends_set")
    private ArrayList<ClockInItem> clockInItems;

    @SerializedName("cur_man_num")
    private int userNumber;

    @SerializedName("is_pay")
    private int isPay;
    @SerializedName("standard_price")
    private int standardPrice;
    @SerializedName("live_pattern")
    private int liveType;

    @SerializedName("sponsor_info")
    private Userinfo userInfo;
    private int stage;

    /**
     * Gson uses this constructor, so when the JSON omits lives_set or attends_set the lists stay
     * empty rather than null, and the adapter's size checks rely on that.
     */
    public ActItem() {
        clockInItems =  new ArrayList<>();
        talkItems = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public ArrayList<ClockInItem> getClockInItems() {
        return clockInItems;
    }

    public void setClockInItems(ArrayList<ClockInItem> clockInItems) {
        this.clockInItems = clockInItems;
    }

    public ArrayList<TalkItem> getTalkItems() {
        return talkItems;
    }

    public void setTalkItems(ArrayList<TalkItem> talkItems) {
        this.talkItems = talkItems;
    }

    public int getStage() {
        return stage;
    }

    /**
     * Builds the label, then " : ", then one talk time per line, and cuts the final character,
     * which is the newline after the last item. The adapter calls this only when at least one talk
     * item exists.
     */
    public String getListPageTalkTimeStr(Context ctx) {
        StringBuilder displayTime = new StringBuilder();
        displayTime.append(ctx.getResources().getString(R.string.add_act_add_talk));
        displayTime.append(" : ");
        for (TalkItem item : talkItems) {
            displayTime.append(item.getListPageDisplayTime());
            displayTime.append("\n");
        }
        if(displayTime.length() > 0) {
            displayTime.delete(displayTime.length() - 1, displayTime.length());
        }

        return displayTime.toString();
    }

    /**
     * Lists each weekday once, even when several clock-in items share it: days "1","3" and "3","5"
     * give three entries. Entries come in HashMap order rather than day order, and each one is
     * followed by two spaces.
     */
    public String getListPageClockInTimeStr(Context ctx) {
        StringBuilder displayTime = new StringBuilder();
        displayTime.append(ctx.getResources().getString(R.string.add_act_clock_in));
        displayTime.append(" : ");

        Map<String, Boolean> map = new HashMap<>();
        for (ClockInItem item : clockInItems) {
            for(String key : item.getDays()) {
                map.put(key, true);
            }
        }

        for(Map.Entry<String, Boolean> entry : map.entrySet()) {
            displayTime.append(getDisplayWeek(entry.getKey()));
            displayTime.append("  ");
        }

        return displayTime.toString();
    }

    /**
     * Maps a 1-based day string into DateTimeUtils.Days, so "1" gives Days[0]. Zero, negative
     * values and values past the array give an empty string; a non-numeric string throws
     * NumberFormatException.
     */
    private String getDisplayWeek(String idx) {
        int weekInt = Integer.parseInt(idx);
        if(weekInt <= 0 || weekInt > DateTimeUtils.Days.length) {
            return "";
        }
        return DateTimeUtils.Days[weekInt - 1];
    }

    /**
     * Built as prefix resource, count, then suffix resource; the detail version differs only in
     * its prefix.
     */
    public String getCurUserNumStr(Context ctx) {
        return ctx.getResources().getString(R.string.add_act_user_num_pre_tag) + userNumber + ctx.getResources().getString(R.string.add_act_user_num_end_tag);
    }

    public String getDetailCurUserNumStr(Context ctx) {
        return ctx.getResources().getString(R.string.add_act_user_num_detail_pre_tag) + userNumber + ctx.getResources().getString(R.string.add_act_user_num_end_tag);
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getStandardPrice() {
        return standardPrice;
    }

    public void setStandardPrice(int standardPrice) {
        this.standardPrice = standardPrice;
    }

    public Userinfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Userinfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    /**
     * Only a positive vod id counts as video. A missing introduce_vod_id leaves the value at 0,
     * and the row is then treated as a picture.
     */
    public boolean isVideo() {
        return vodId > 0;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getVodId() {
        return vodId;
    }

    public void setVodId(long vodId) {
        this.vodId = vodId;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    @Override
    public String toString() {
        return "ActItem{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", extra='" + extra + '\'' +
                ", videoId='" + videoId + '\'' +
                ", vodId='" + vodId + '\'' +
                ", coverPicture='" + coverPicture + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", talkItems=" + talkItems +
                ", clockInItems=" + clockInItems +
                ", userNumber=" + userNumber +
                ", stage=" + stage +
                ", isPay=" + isPay +
                ", standardPrice=" + standardPrice +
                ", userInfo=" + userInfo +
                '}';
    }
}
