/*
 * Data holder for one course: ids, title, times, activity counters, book details, amounts kept as
 * integers and an invite URL. Most getters return fields directly. endTime, amount_original,
 * discount_amount and invite_url have getters but no setters. A few methods derive values: an end
 * time that never precedes the start, a discount string divided by 100, and a progress string.
 */
package com.garvinix.cn.mine.course;

import android.content.Context;

import com.garvinix.cn.R;

public class MineCourseData {

    private long courseId;
    private String title;
    private long startTime;
    private long endTime;
    private int duration;
    private int joinDays;
    private int flower;
    private int speech;
    private int ask;
    private int learnDuration;
    private int courseState;
    private String bookimgurl;
    private int lessonNum;
    private int amount_original;
    private int discount_amount;
    private String invite_url;
    private String bookName;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        // An end before the start is clamped: start 1000 with end 900 returns 1000. An unset end
        // of 0 therefore yields the start time whenever the start is positive.
        if(endTime < startTime){
            return startTime;
        }
        return endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getJoinDays() {
        return joinDays;
    }

    public void setJoinDays(int joinDays) {
        this.joinDays = joinDays;
    }

    public int getFlower() {
        return flower;
    }

    public void setFlower(int flower) {
        this.flower = flower;
    }

    public int getSpeech() {
        return speech;
    }

    public void setSpeech(int speech) {
        this.speech = speech;
    }

    public int getAsk() {
        return ask;
    }

    public void setAsk(int ask) {
        this.ask = ask;
    }

    public int getLearnDuration() {
        return learnDuration;
    }

    public void setLearnDuration(int learnDuration) {
        this.learnDuration = learnDuration;
    }

    public int getCourseState() {
        return courseState;
    }

    public void setCourseState(int courseState) {
        this.courseState = courseState;
    }

    public String getBookimgurl() {
        return bookimgurl;
    }

    public void setBookimgurl(String bookimgurl) {
        this.bookimgurl = bookimgurl;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getDiscount_amount() {
        return discount_amount;
    }

    public int getAmount_original() {
        return amount_original;
    }

    public String getDiscount_amountStr() {
        // Float division by 100: 1990 gives "19.9" and 500 gives "5.0". Float.toString decides the
        // digits, with no fixed two decimals.
        return Float.toString(((float)discount_amount/100));
    }

    public String getInvite_url() {
        return invite_url;
    }

    public String getLessonNumStr(Context context) {
        String end = context.getString(R.string.state_end_room);
        // Progress is joinDays over lessonNum with a localized suffix: joinDays 3 and lessonNum 10
        // give "3/10" followed by the state_end_room text.
        return joinDays + "/" + lessonNum + end;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
