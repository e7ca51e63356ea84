/*
 * Gson model of one selectable video: each field is read from the JSON key in its @SerializedName,
 * and user_info is parsed as a nested Userinfo object. Play URL, cover and title also have
 * setters, so callers can change them after parsing, while videoType and userinfo keep their
 * parsed values.
 */
package com.garvinix.cn.learnroom.mediaplayer.select;

import com.garvinix.cn.login.Userinfo;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the vodMaterialList / searchVod reply ("data.list"). videoType 1 is mp4, 2 is mp3.
 */
public class VideoSelectItem {
    @SerializedName("video_url")
    private String playUrl;
    @SerializedName("video_type")
    private int videoType;
    @SerializedName("cover_img_url")
    private String imgUrl;
    @SerializedName("title")
    private String videoTitle;
    /**
     * Null when the row carries no user_info object.
     */
    @SerializedName("user_info")
    private Userinfo userinfo;

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    /**
     * Log text leaves out the cover URL and the uploader.
     */
    @Override
    public String toString() {
        return "VideoSelectItem{" +
                "playUrl='" + playUrl + '\'' +
                ", videoType=" + videoType +
                ", videoTitle='" + videoTitle + '\'' +
                '}';
    }
}
