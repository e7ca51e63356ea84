/*
 * Holds one live talk slot that Gson maps to JSON through the @SerializedName keys, and builds the
 * text shown for it on the add page and on the list page. The add page text comes from the hour
 * and minute fields. The list page text instead reads hours and minutes back out of the startTime
 * and endTime timestamps, so the two views depend on different fields. getStartTimeStamp and
 * getEndTimeStamp go the other way, turning the hour and minute fields into timestamps on the
 * current day.
 */
package com.garvinix.cn.add.act;

import com.garvinix.cn.util.DateTimeUtils;
import com.garvinix.cn.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Calendar;

public class TalkItem {
    @SerializedName("live_method_id")
    private long id;
    @SerializedName("live_max_man")
    private int talkNumber;
    @SerializedName("live_date")
    private ArrayList<String> days = new ArrayList<>();
    @SerializedName("live_start_time")
    private long startTime;
    @SerializedName("live_end_time")
    private long endTime;
    private int startHour;
    private int startMinute;

    private int endHour;
    private int endMinute;

    private int score = 10;
    //contentType 0 表示添加选项
    private int contentType = AddPageAct.ContentTypeAdd;

    /**
     * Cached reference to the Utils singleton used by both display methods; it also appears in
     * toString.
     */
    private Utils mUtils = Utils.getInstance();

    public TalkItem(){

    }

    public TalkItem(int contentType){
        this.contentType = contentType;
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

    public void setDays(ArrayList<String> days) {
        // Appends to the current list rather than replacing it; a null argument throws from
        // addAll.
        this.days.addAll(days);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStartHour() {
        return startHour;
    }

    public long getTimeStampByHourMinute(int hour, int minute){
        // Keeps today's date in the default time zone and sets only hour, minute and second;
        // milliseconds are not cleared, so two calls with the same hour and minute can return
        // different values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);         //设置小时
        calendar.set(Calendar.MINUTE, minute);                 //设置分钟
        calendar.set(Calendar.SECOND, 0);                      //设置秒
        return calendar.getTimeInMillis();
    }
    public long getStartTimeStamp(){
        return getTimeStampByHourMinute(startHour, startMinute);
    }

    public long getEndTimeStamp(){
        return getTimeStampByHourMinute(endHour, endMinute);
    }

    public void setStartHour(int hour) {
        this.startHour = hour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public boolean isAddItem(){
        return contentType == AddPageAct.ContentTypeAdd;
    }

    public String getAddPageDisplayTime(){
        // Built only from the hour and minute fields, each passed through getDoubleNumber and
        // joined by ":" and " - ", so startTime and endTime play no part here.
        return mUtils.getDoubleNumber(startHour) + ":" + mUtils.getDoubleNumber(startMinute) + " - " +
                mUtils.getDoubleNumber(endHour)+ ":" + mUtils.getDoubleNumber(endMinute);
    }

    public String getListPageDisplayTime(){
        StringBuilder sb = new StringBuilder();
        // Each day name is followed by a space, so the time range starts after the last name; with
        // no days, the string starts directly with the start time.
        for(String day : days){
            sb.append(getDisplayWeek(day));
            sb.append(" ");
        }

        sb.append(mUtils.getDoubleNumber(getHourFromTime(startTime)));
        sb.append(":");
        sb.append(mUtils.getDoubleNumber(getMinuteFromTime(startTime)));
        sb.append(" - ");


        sb.append(mUtils.getDoubleNumber(getHourFromTime(endTime)));
        sb.append(":");
        sb.append(mUtils.getDoubleNumber(getMinuteFromTime(endTime)));
        return sb.toString();
    }



    public int getHourFromTime(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        // Reads the hour in the default time zone on a 24-hour clock, so one timestamp can give
        // different hours on devices in different zones.
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinuteFromTime(long timeStamp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp);
        return calendar.get(Calendar.MINUTE);
    }

    public String getDisplayDay(){
        StringBuilder sb = new StringBuilder();
        for(String day : days){
            sb.append(getDisplayWeek(day));
            sb.append(" ");
        }
        // Removes only the trailing space added in the loop; no days gives "".
        if(sb.length() > 0 ){
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    private String getDisplayWeek(String week){
        // Codes outside 1 to Days.length give "", and non-numeric codes throw
        // NumberFormatException.
        int itemInt = Integer.parseInt(week);
        if(itemInt <= 0 || itemInt >  DateTimeUtils.Days.length){
            return "";
        }
        return DateTimeUtils.Days[itemInt - 1];
    }

    @Override
    public String toString() {
        return "TalkItem{" +
                "id=" + id +
                ", talkNumber=" + talkNumber +
                ", days=" + days +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute +
                ", score=" + score +
                ", contentType=" + contentType +
                ", mUtils=" + mUtils +
                '}';
    }
}
