/*
 * Holds one clock-in entry that Gson fills from JSON, or writes to JSON, through the
 * @SerializedName keys, and formats it for display. Weekday codes in days become names through
 * DateTimeUtils.Days, and the duration in minutes becomes a time string through Utils. A zero
 * start time falls back to a fixed constant, and contentType decides whether the entry is the add
 * placeholder or a real item.
 */
package com.garvinix.cn.add.act;

import com.garvinix.cn.util.DateTimeUtils;
import com.garvinix.cn.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClockInItem {
    @SerializedName("attend_date")
    private ArrayList<String> days = new ArrayList<>();
    @SerializedName("duration")
    private int duration;
    private int score = 10;
    //contentType 0 表示添加选项，  1， 显示增加的文字打卡内容
    private int contentType = AddPageAct.ContentTypeAdd;
    @SerializedName("attend_method")
    private int clockType;
    private int talkNumber;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("attend_method_id")
    private int id;
    /**
     * Returned by getStartTime whenever startTime is zero, meaning no start time was set.
     */
    private final long DefaultStartTime = 1636732800000L;

    private int startHour;
    private int startMinute;

    public ClockInItem(int contentType){
        this.contentType = contentType;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public int getTalkNumber() {
        return talkNumber;
    }

    public void setTalkNumber(int talkNumber) {
        this.talkNumber = talkNumber;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    /**
     * Appends rather than replaces, so calling it twice keeps the codes from both lists; a null
     * list throws NullPointerException from addAll.
     */
    public void setDays(ArrayList<String> days) {
        this.days.addAll(days);
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isAddItem(){
        return contentType == AddPageAct.ContentTypeAdd;
    }

    public String getDisplayTime(){
        // Converts minutes to seconds before formatting, e.g. a duration of 90 is passed on as
        // 5400.
        return Utils.getInstance().getTimeStrBySecond(duration * 60);
    }

    public String getDisplayDay(){
        StringBuilder sb = new StringBuilder();
        for(String day : days){
            sb.append(getDisplayWeek(day));
            sb.append(" ");
        }
        // Drops the trailing space left by the loop; an empty days list yields an empty string.
        if(sb.length() > 0 ){
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    private String getDisplayWeek(String week){
        // A non-numeric code throws NumberFormatException; codes outside 1 to Days.length give an
        // empty name, e.g. "0" returns "" while "1" returns Days[0].
        int itemInt = Integer.parseInt(week);
        if(itemInt <= 0 || itemInt >  DateTimeUtils.Days.length){
            return "";
        }
        return DateTimeUtils.Days[itemInt - 1];
    }


    /**
     * Gives the same names as getDisplayDay but joins them with no separator.
     */
    public String getListPageDisplayDays() {
        StringBuilder sb = new StringBuilder();
        for(String day : days){
            sb.append(getDisplayWeek(day));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ClockInItem{" +
                "id=" + id +
                ", clockType=" + clockType +
                ", talkNumber=" + talkNumber +
                ", days=" + days +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", duration=" + duration +
                ", score=" + score +
                ", contentType=" + contentType +
                '}';
    }

    public long getStartTime(){
        return startTime != 0 ? startTime : DefaultStartTime;
    }
}
