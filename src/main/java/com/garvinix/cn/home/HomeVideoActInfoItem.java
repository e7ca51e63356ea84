/*
 * Read-only Gson model: each field is filled from the JSON key in its @SerializedName and read
 * through a getter, with no setters or constructor. A key absent from the JSON leaves 0 in the
 * numbers and null in the strings.
 */
package com.garvinix.cn.home;

import com.google.gson.annotations.SerializedName;

/**
 * The activity a video belongs to (act_info). Start and end times are in milliseconds.
 */
public class HomeVideoActInfoItem {
    @SerializedName("activity_id")
    private long actId;
    @SerializedName("title")
    private String title;
    @SerializedName("introduction")
    private String introDuction;
    @SerializedName("cover_picture")
    private String coverPicture;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;

    public long getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroDuction() {
        return introDuction;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Log text only; the introduction and cover picture are left out.
     */
    @Override
    public String toString() {
        return "HomeVideoActInfoItem{" +
                "actId=" + actId +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
