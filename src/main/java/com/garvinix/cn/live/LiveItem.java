/*
 * Holds one live or recorded session entry as Gson maps it from the list API's JSON through the
 * SerializedName keys, plus a few derived checks used when showing or opening it. Access comes
 * from isBuy, isPay and tryNum through isGoToRoom, and the displayed audience count adds the
 * general and VIP counts. isVideo tests for a recording and isCoverPictureExist tests for a cover
 * image. Gson can use the no-argument constructor, so field initializers such as the empty student
 * list still apply to keys that are absent from the JSON.
 */
package com.garvinix.cn.live;

import android.content.Context;

import com.garvinix.cn.R;
import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LiveItem {

    /**
     * activity_id and room_id are separate server ids: getId returns the room one and getActId
     * returns the activity one.
     */
    @SerializedName("activity_id")
    private long actId;
    @SerializedName("room_id")
    private long id;
    @SerializedName("act_intro_oss_id")
    private String videoId;
    @SerializedName("act_intro_vod_id")
    private long vodId;
    @SerializedName("start_time")
    private long startDate;
    @SerializedName("end_time")
    private long  endDate;
    @SerializedName("act_title")
    private String title;
    @SerializedName("act_intro")
    private String intro;
    @SerializedName("class_name")
    private String className;
    @SerializedName("is_buy")
    private int isBuy;
    @SerializedName("is_pay")
    private int isPay;
    @SerializedName("visit_remain_num")
    private int tryNum;

    /**
     * The teacher and the students reuse the login user model, so that class's JSON keys and
     * alternates apply to these nested objects too.
     */
    @SerializedName("act_sponsor_info")
    private Userinfo teacherInfo;
    @SerializedName("students_info")
    private ArrayList<Userinfo> studentList = new ArrayList<>();

    @SerializedName("general_student_num")
    private int userNumber;
    @SerializedName("vip_student_num")
    private int userNumberVip;

    @SerializedName("status")
    public int status;

    private int stage = 0;

    @SerializedName("vod_cover_img_url")
    private String vodCoverImgUrl;


    public LiveItem() {

    }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Userinfo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(Userinfo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public ArrayList<Userinfo> getStudentList() {
        return studentList;
    }

    public void setStudentList(ArrayList<Userinfo> studentList) {
        this.studentList = studentList;
    }

    public int getStage() {
        return status;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getVodCoverImgUrl() {
        return vodCoverImgUrl;
    }

    public void setVodCoverImgUrl(String vodCoverImgUrl) {
        this.vodCoverImgUrl = vodCoverImgUrl;
    }

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    /**
     * A positive vodId marks the item as a recording; zero or a negative id means there is no
     * recording.
     */
    public boolean isVideo() {
        if (this.vodId > 0) return true;
        return false;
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

    /**
     * Puts the sum of the general and VIP counts between the two localized tags. For example, 30
     * and 5 give the pre-tag, then "35", then the end-tag.
     */
    public String getCurUserNumStr(Context context) {
        return context.getResources().getString(R.string.add_act_user_num_pre_tag)
                            + (userNumber+userNumberVip)
                + context.getResources().getString(R.string.add_act_user_num_end_tag);
    }

    /**
     * Returns the combined audience, the same sum getCurUserNumStr prints, not the general count
     * alone.
     */
    public int getUserNumber() {
        return userNumber + userNumberVip;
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
     * Entry is allowed if the item is bought, if it is free (isPay 0), or if it is paid and trial
     * visits remain. For example, isBuy 0, isPay 1 and tryNum 2 give true, and tryNum 0 gives
     * false. An isPay value other than 0 or 1 with isBuy 0 also gives false.
     */
    public boolean isGoToRoom() {
        boolean isGoToRoom = false;
        if (this.isBuy == 1
            || isPay == 0
            || (isPay == 1 && tryNum > 0)) {
            isGoToRoom = true;
        }
        return isGoToRoom;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    /**
     * This field is declared after its accessors; Gson maps cover_picture here whatever its
     * position.
     */
    @SerializedName("cover_picture")
    private String coverPicture;

    /**
     * Null and empty strings both count as having no cover picture.
     */
    public boolean isCoverPictureExist() {
        if (coverPicture != null && coverPicture.length() > 0) {
            return true;
        }
        return false;
    }



    @Override
    public String toString() {
        return "LiveItem{" +
                "actId=" + actId +
                ", id=" + id +
                ", videoId='" + videoId + '\'' +
                ", vodId=" + vodId +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", className='" + className + '\'' +
                ", teacherInfo=" + teacherInfo +
                ", studentList=" + studentList +
                ", coverPicture='" + vodCoverImgUrl + '\'' +
                ", stage=" + stage +
                '}';
    }
}
