/*
 * Holds one course entry: its id and title, start and end times, counts such as lessons, joined
 * days, flowers and posts, and two price figures, plus helpers that format values for display.
 * getEndTime() never returns a time earlier than the start, getLessonNumStr() joins the progress
 * counts with a localized suffix, and getDiscount_amountStr() scales the stored integer by one
 * hundredth.
 */
package com.garvinix.cn.homepage;

import android.content.Context;

import com.garvinix.cn.R;

public class HomePageActData {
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

    private long courseId;       //课程id
    private String title;       //课程名称
    private long startTime;     //开课时间
    private long endTime;       //结课时间
    private int duration;       //课时数
    private int joinDays;       //已开课天数
    private int flower;         //鲜花
    private int speech;         //发言
    private int ask;            //发帖
    private int learnDuration;  ///学习时长（分钟）
    private int courseState;    ///课程状态
    private String bookimgurl;  //封面url
    private int lessonNum;    //课程数量
    private int amount_original;    //课程原价
    private int discount_amount;    //课程优惠券

    public int getAmount_original() {
        return amount_original;
    }
    public int getDiscount_amount() {
        return discount_amount;
    }
    private String invite_url;
    public String getInvite_url() {
        return invite_url;
    }

    /**
     * Needs a Context only to load the suffix string resource; joinDays 3 and lessonNum 10 give
     * "3/10" followed by that suffix.
     */
    public String getLessonNumStr(Context context) {
        String endRoom = context.getString(R.string.state_end_room);
        return "" + joinDays + "/" + lessonNum + endRoom;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Clamps to the start so that an unset or earlier end never comes before it: a start of 1000
     * with an end of 0 returns 1000, while an end of 1500 is returned as is.
     */
    public long getEndTime() {
        if (endTime < startTime) {
            return startTime;
        } else {
            return endTime;
        }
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

    private String bookName;

    public String getBookName() {
        return bookName;
    }

    /**
     * The float cast keeps the fraction: 1250 gives "12.5", 100 gives "1.0" and 5 gives "0.05",
     * whereas integer division would drop the digits after the point.
     */
    public String getDiscount_amountStr() {
        return Float.toString((float)discount_amount / 100);
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
