package com.garvinix.cn.learnroom.mediaplayer;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the shared-video state reported by the author (StaticsController.liveRoomMp4Change)
 * and returned by room init as "video_change": "from" is the video URL, "value" the play position
 * in ms (-1 once stopped), "type" the playback flag.
 */
public class VideoChange {
    @SerializedName("from")
    private String from;
    @SerializedName("value")
    private long progress;
    @SerializedName("type")
    private int type;

    public String getFrom() {
        return from;
    }

    public long getProgress() {
        return progress;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "VideoChange{" +
                "from='" + from + '\'' +
                ", progress=" + progress +
                ", type=" + type +
                '}';
    }
}
