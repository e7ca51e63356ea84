/*
 * Holds one home-feed video entry as Gson maps it from JSON, with each annotated field taking the
 * value of the key named in its @SerializedName. Nested objects for the uploader, the text info,
 * the activity info and the comments become their own item types. Several getters derive a flag
 * instead of returning a stored value: praise and follow state are read as integers where 1 means
 * yes, and activity membership and activity info are tested for presence. Keys missing from the
 * JSON leave numbers at 0 and references null.
 */
package com.garvinix.cn.home;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeVideoItem {
    @SerializedName("id")
    private long id;
    @SerializedName("star_num")
    private int starNum;
    @SerializedName("comment_num")
    private int commentNum;
    /**
     * Public and read directly by isUserPraised(); 1 means praised, and any other value, including
     * 0 when the key is absent, means not.
     */
    @SerializedName("is_star")
    public int is_star;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }


    public Userinfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(Userinfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    /**
     * Declared after its accessors; field order in the class has no effect on how Gson matches the
     * user_info key.
     */
    @SerializedName("user_info")
    private Userinfo mUserInfo;

    @SerializedName("rate")
    private int rate;
    @SerializedName("cover_img_url")
    private String coverImgUrl;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    @SerializedName("oss_id")
    private String ossId;

    public String getOssId() {
        return ossId;
    }

    public void setOssId(String ossId) {
        this.ossId = ossId;
    }

    @SerializedName("video_url")
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Integer flag kept as received; no method in this class interprets it, while the text_info
     * object lands in videoTextItem below.
     */
    @SerializedName("is_text")
    private int isText;

    public int getIsText() {
        return isText;
    }

    public void setIsText(int isText) {
        this.isText = isText;
    }

    public HomeVideoTextItem getVideoTextItem() {
        return videoTextItem;
    }

    public void setVideoTextItem(HomeVideoTextItem videoTextItem) {
        this.videoTextItem = videoTextItem;
    }

    @SerializedName("text_info")
    private HomeVideoTextItem videoTextItem;

    /**
     * Filled from the comment_info array as a list of comment items; it stays null when the JSON
     * has no such key, because Gson assigns only the keys it finds.
     */
    @SerializedName("comment_info")
    private ArrayList<HomeVideoCommentItem> commentList;

    public ArrayList<HomeVideoCommentItem> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<HomeVideoCommentItem> commentList) {
        this.commentList = commentList;
    }

    @SerializedName("create_time")
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Reads is_star: 1 gives true, while 0 or 2 give false.
     */
    public boolean isUserPraised() {
        return is_star == 1;
    }

    public void setUserPraised(boolean userPraised) {
        isUserPraised = userPraised;
    }

    private boolean isUserPraised;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("title")
    private String title;

    public long getActivityId() {
        return activityId;
    }

    /**
     * Example: activity_id 0 or absent gives false, 37 gives true, and negative ids also give
     * false.
     */
    public boolean isActivity() {  //是否是系列活动
        return activityId > 0;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    @SerializedName("activity_id")
    private long activityId;

    private final int CoverVideo = 1;

    /**
     * Built on each call by appending the numeric id to a fixed share address, so id 58 yields
     * that address ending in id=58; no other field of the item is included.
     */
    public String getShareUrl() {
        return "http://h5.videoshare.example/vdetail/?id=" + this.id;
    }

    /**
     * Reads followState, which comes from is_focus: 1 is followed, and every other value,
     * including an absent key's 0, is not.
     */
    public boolean isFollowed() {
        return followState == 1;
    }

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    @SerializedName("is_focus")
    private int followState;

    @SerializedName("act_info")
    private HomeVideoActInfoItem actInfoItem;

    public HomeVideoActInfoItem getActInfoItem() {
        return actInfoItem;
    }

    public void setActInfoItem(HomeVideoActInfoItem actInfoItem) {
        this.actInfoItem = actInfoItem;
    }

    /**
     * True only when act_info was present and parsed to an object; callers can test this before
     * using getActInfoItem(), which returns null otherwise.
     */
    public boolean hasActInfo() {
        return actInfoItem != null;
    }

    /**
     * Lists the stored fields for logging, nested objects through their own toString(), with
     * string fields quoted so that a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "HomeVideoItem{" +
                "id=" + id +
                ", starNum=" + starNum +
                ", commentNum=" + commentNum +
                ", mUserInfo=" + mUserInfo +
                ", rate=" + rate +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", ossId='" + ossId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", isText=" + isText +
                ", videoTextItem=" + videoTextItem +
                ", commentList=" + commentList +
                ", createTime=" + createTime +
                ", title='" + title + '\'' +
                ", activityId=" + activityId +
                ", followState=" + followState +
                ", actInfoItem=" + actInfoItem +
                ", isUserPraised=" + isUserPraised +
                ", CoverVideo=" + CoverVideo +
                '}';
    }
}
