/*
 * Holds one clock-in task as Gson parses it from the attend detail response: the instruction type
 * and text, a start and end time in milliseconds, and a completion flag. It also holds a clock-in
 * state that the client sets. ClockInBaseActivity fills that state by comparing the current time
 * with the two times. The two string getters turn the times into localized display lines.
 * Implementing Serializable lets the object be written with Java serialization.
 */
package com.garvinix.cn.act.clockin;

import android.content.Context;

import com.garvinix.cn.R;
import com.garvinix.cn.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClockInAttendItem implements Serializable {

    /**
     * Values for clockInState, chosen in ClockInBaseActivity.onAttendDetailReceived: 0 before the
     * start time, 1 inside the window, 2 after the end time.
     */
    public static final int ClockInStateAboutStart = 0;
    public static final int ClockInStateGoing = 1;
    public static final int ClockInStateFinished = 2;

    // 活动内容类型
    @SerializedName("instruct_type")
    private long contentType;
    // 活动内容
    @SerializedName("instruct_content")
    private String attendContent;
    // 活动开始时间
    @SerializedName("start_time")
    private long startTime;
    // 活动结束时间
    @SerializedName("end_time")
    private long endTime;
    // 打卡状态
    private int clockInState = 0;

    /**
     * Values of the server's is_complete flag; only 1 makes isComplete() true, so any other number
     * reads as not complete.
     */
    private final int IsCompleteYes = 1;
    private final int IsCompleteNot = 0;
    @SerializedName("is_complete")
    private int isComplete = IsCompleteNot;

    /**
     * Values of instruct_type; isAttendSetted only tests against 0, so a response without
     * instruct_type leaves contentType at its default 0 and reads as unset.
     */
    private final int InstructTypeUnSet = 0;
    private final int InstructTypeText = 1;
    private final int InstructTypeDoc = 2;

    /**
     * Length limit used by getAttendContentShort.
     */
    private final int AttendContentShortSize = 10;

    public ClockInAttendItem() {
    }


    public long getContentType() {
        return contentType;
    }

    public void setContentType(long contentType) {
        this.contentType = contentType;
    }

    public String getAttendContent() {
        return attendContent;
    }

    /**
     * Cuts the content to at most 10 characters: a 4-character text comes back whole, and a
     * 25-character text becomes its first 10. A text of exactly 10 goes through substring and also
     * comes back whole.
     */
    public String getAttendContentShort() {
        if (attendContent.length() < AttendContentShortSize){
            return attendContent;
        } else {
            return attendContent.substring(0, AttendContentShortSize);
        }
    }

    public void setAttendContent(String attendContent) {
        this.attendContent = attendContent;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * True once the server has given any instruction type other than 0.
     */
    public boolean isAttendSetted(){
        return contentType != InstructTypeUnSet;
    }

    public boolean isComplete() {
        return isComplete == IsCompleteYes;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public int getClockInState() {
        return clockInState;
    }

    public void setClockInState(int clockInState) {
        this.clockInState = clockInState;
    }

    /**
     * Builds prefix + start + " -- " + end + suffix from the about-to-start string resources. Both
     * times go through Utils.getHourSecondStrByMillSecond, so they are read as millisecond values.
     */
    public String getAttendStartStr( Context context){
        Utils utils = Utils.getInstance();
        return context.getString(R.string.clock_in_state_about_start_pre)
                + utils.getHourSecondStrByMillSecond(this.getStartTime())
                + " -- "  + utils.getHourSecondStrByMillSecond(this.getEndTime()) + context.getString(R.string.clock_in_state_about_start_end);
    }

    /**
     * Same layout as getAttendStartStr, but with the about-to-end prefix and suffix resources.
     */
    public String getAttendEndStr(Context context){
        Utils utils = Utils.getInstance();
        return context.getString(R.string.clock_in_state_about_end_pre)
                + utils.getHourSecondStrByMillSecond(this.getStartTime())
                + " -- "  + utils.getHourSecondStrByMillSecond(this.getEndTime()) + context.getString(R.string.clock_in_state_about_end_end);
    }

    /**
     * Leaves out clockInState and isComplete.
     */
    @Override
    public String toString() {
        return "ClockInAttendItem{" +
                "contentType=" + contentType +
                ", attendContent='" + attendContent + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

}
