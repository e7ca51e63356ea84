/*
 * Gson target for the "detail" object of the room init reply. @SerializedName maps the JSON keys,
 * and fields without it use their own names. The class has no no-argument constructor, so Gson
 * builds instances without running any constructor. Field initialisers such as duration = 30 then
 * do not apply, and keys absent from the JSON read as 0 or null. Besides the getters and setters,
 * the class derives an end time and a hint flag from the raw fields.
 */
package com.garvinix.cn.learnroom.config;

import com.google.gson.annotations.SerializedName;

public class RoomConfigServer {
    private int meetApplyAuthorTime = 60000;  //申请成为作者的时间间隔：1分钟
    private int status;                //1:进行中，2:已经结束,3:空闲，4 预加载状态,5 text loading,6再次预加载使用  -1 通知学生主播补充登陆信息
    private int currentStage; //Intro = 1; Speech = 2; Division1 = 3;bodyPart1 = 4;Division2 = 5;bodyPart2=6;  Division3 = 7;bodyPart3=8;Conclusion=9;Share=10;

    private String title;
    private long startTime = 0x02;
    private int duration = 30;
    private int speechDuration = 10;
    private int askDuration = 2;
    private int openDuration = 1;
    private int closeDuration = 5;
    private int flowNum = 2;
    private int visitChatFlag = 0;//针对非学籍课程0 不允许 1允许, 学籍课程允许

    private int showFirstStageDuration = 60;  //秒
    private int allowUserLoginDuration = 300; //秒
    private int curLessonNum = 0;

    @SerializedName("live_pattern")
    private int liveType; //1. 舞台模式 2. 预览模式

    @SerializedName("speak_pattern")
    private int liveTalkMode; // 自由说话:2 举手说话:1

    @SerializedName("video_voice")
    private int liveAccessType; //视频权限 语音权限: 1表示开启  2表示主播开启，观众不能打开

    @SerializedName("speak_auto")
    private int liveUserControl; //用户控制  主播控制: 0表示默认值 用户控制:1表示不可以

    @SerializedName("is_hint")
    private int isHint; //需要提示:1 不需要提示:0

    @SerializedName("background_img")
    private String backgroundImg;

    /**
     * isNeedHint compares against this, so isHint 1 gives true, and 0 or any other value gives
     * false.
     */
    private final int HintNeed = 1 ;

    public RoomConfigServer(int liveType, String title, String liveAccessType, String liveUserControl,
                            String liveTalkMode, String backgroundImg, String isHint,int meetApplyAuthorTime,
                            int duration,long startTime,int status) {
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getLiveTalkMode() {
        return liveTalkMode;
    }

    public void setLiveTalkMode(int liveTalkMode) {
        this.liveTalkMode = liveTalkMode;
    }

    public int getLiveAccessType() {
        return liveAccessType;
    }

    public void setLiveAccessType(int liveAccessType) {
        this.liveAccessType = liveAccessType;
    }

    public int getLiveUserControl() {
        return liveUserControl;
    }

    public void setLiveUserControl(int liveUserControl) {
        this.liveUserControl = liveUserControl;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Converts duration from minutes to milliseconds and adds it, so a duration of 30 adds
     * 1,800,000. The product is computed in int before widening to long, so a duration above 35791
     * overflows.
     */
    public long getEndTime() {
        return startTime + duration * 60 * 1000;
    }

    public int getAllowUserLoginDuration() {
        return allowUserLoginDuration;
    }

    public int getCurLessonNum() {
        return curLessonNum;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public boolean isNeedHint(){
        return isHint == HintNeed;
    }

    /**
     * Lists most fields but leaves out backgroundImg and isHint.
     */
    @Override
    public String toString() {
        return "RoomConfigServer{" +
                "meetApplyAuthorTime=" + meetApplyAuthorTime +
                ", status=" + status +
                ", currentStage=" + currentStage +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", duration=" + duration +
                ", speechDuration=" + speechDuration +
                ", askDuration=" + askDuration +
                ", openDuration=" + openDuration +
                ", closeDuration=" + closeDuration +
                ", flowNum=" + flowNum +
                ", visitChatFlag=" + visitChatFlag +
                ", showFirstStageDuration=" + showFirstStageDuration +
                ", allowUserLoginDuration=" + allowUserLoginDuration +
                ", curLessonNum=" + curLessonNum +
                ", liveType=" + liveType +
                ", liveTalkMode=" + liveTalkMode +
                ", liveAccessType=" + liveAccessType +
                ", liveUserControl=" + liveUserControl +
                '}';
    }
}
