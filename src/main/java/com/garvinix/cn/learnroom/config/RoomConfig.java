/*
 * Collects the settings of one learn room from four sources: ids from the launching Intent, fixed
 * defaults in RoomConfigDefault, server settings handed in through onReceive, and audio and video
 * on/off flags kept in SharedPreferenceController. Stream names are built as roomIDStr, an
 * underscore, a tag and a uid, and getUidFromStreamStr reads the uid back from the last
 * underscore-separated part. The getters that read configServer need onReceive to have run first,
 * because the field is null until then and those calls would throw NullPointerException.
 * requestRoomConfig only starts the request; its reply is handled by RoomConfigCallback, which
 * posts events rather than calling onReceive.
 */
package com.garvinix.cn.learnroom.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.SharedPreferenceController;
import com.garvinix.cn.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class RoomConfig implements RoomConfigInterface {

    private Long roomID;
    private Long courseID;

    private String roomIDStr;
    private String pageSource;
    private Utils utils;
    private Context context;

    private RoomConfigServer configServer;
    private RoomConfigDefault configDefault;
    private boolean frontCameraFlag;

    /**
     * Joins course, room and uid inside stream names; String.split treats it as a regex, and a
     * lone underscore matches itself literally.
     */
    private final String SplitTag = "_";
    public final static String StreamTagAuthor = "streamauthor_";
    public final static String StreamTagAudience = "streamaudience_";
    public final static String StreamTagVideo = "streamvideo_";

    public final static int LiveDefinitionVivid = 1;
    public final static int LiveDefinitionSuperVivid = 2;
    private int liveDefinitionLevel = LiveDefinitionVivid;

    public final static long DefaultRoomID = 0;
    public final static long DefaultCourseID = 0;
    public final static String AudioTag = "liveroom_audio_flag";
    public final static String VideoTag = "liveroom_video_flag";


    private SharedPreferenceController sharedPreferenceController;

    /**
     * Missing extras default to 0. For example, act_id 12 and room_id 34 give roomIDStr "12_34".
     */
    public RoomConfig(Activity context, Intent intent) {
        sharedPreferenceController = SharedPreferenceController.getInstance();
        roomID = intent.getLongExtra("room_id", DefaultRoomID);
        courseID = intent.getLongExtra("act_id", DefaultCourseID);
        pageSource = intent.getStringExtra("source");

        roomIDStr = courseID + SplitTag + roomID;

        utils = Utils.getInstance();
        this.context = context;

        configDefault = new RoomConfigDefault();
        frontCameraFlag = true;
    }

    public Long getRoomID() {
        return roomID;
    }

    public String getRoomIDStr() {
        return roomIDStr;
    }

    /**
     * With roomIDStr "12_34" and uid 7 this returns "12_34_streamauthor_7"; the audience and video
     * variants differ only in the tag.
     */
    public String getAuthorStreamStr(long uid) {
        return roomIDStr + "_" + StreamTagAuthor + uid;
    }

    public Long getCourseID() {
        return courseID;
    }

    public String getAudienceStreamStr(long uid) {
        return roomIDStr + "_" + StreamTagAudience + uid;
    }

    public String getVideoStreamStr(long uid) {
        return roomIDStr + "_" + StreamTagVideo + uid;
    }

    /**
     * Splits on underscores and parses the last part, so "12_34_streamvideo_7" yields 7. An empty
     * string splits to one empty part and returns 0. A last part that is not a number makes
     * parseLong throw NumberFormatException.
     */
    public long getUidFromStreamStr(String streamStr) {
        String[] strs = streamStr.split(SplitTag);
        if ((strs.length == 0) || (strs[strs.length - 1] == null) || strs[strs.length - 1].equals("")) {
            return 0;
        }

        return Long.parseLong(strs[strs.length - 1]);
    }

    public int getLiveType() {
        return configServer.getLiveType();
    }

    public int getLiveTalkMode() {
        return configServer.getLiveTalkMode();
    }


    /**
     * Writes true under VideoTag, so the flag persists in preferences rather than in this object.
     */
    public void setEnableVideo() {
        LogUtils.i("setEnableVideo");
        sharedPreferenceController.storeBoolean(VideoTag, configDefault.EnableVideo);
    }

    public void setNotEnableVideo() {
        LogUtils.i("setNotEnableVideo");
        sharedPreferenceController.storeBoolean(VideoTag, configDefault.NotEnableVideo);
    }

    /**
     * The audio setters store the same true and false constants as the video ones, only under
     * AudioTag.
     */
    public void setEnableAudio() {
        sharedPreferenceController.storeBoolean(AudioTag, configDefault.EnableVideo);
    }

    public void setNotEnableAudio() {
        sharedPreferenceController.storeBoolean(AudioTag, configDefault.NotEnableVideo);
    }

    public boolean isAudienceCreateRoomFlag() {
        return configDefault.AudienceCreateRoomFlag;
    }

    public boolean isUserStateUpdateFlag() {
        return configDefault.UserStateUpdateFlag;
    }

    public boolean isEnableVideo() {
        return sharedPreferenceController.getBoolean(VideoTag);
    }

    /**
     * Compares the server's raw liveType with 2; updateVideoStateByRoleAndServerConfig uses the
     * same test.
     */
    public boolean isLiveTypeSpeak() {
        return configServer.getLiveType() == 2;
    }

    /**
     * Reads the stored flag and writes back its opposite; switchAudio below does the same for
     * AudioTag.
     */
    public void switchVideo() {
        if (isEnableVideo()) {
            setNotEnableVideo();
        } else {
            setEnableVideo();
        }
    }

    public void switchAudio() {
        if (isEnableAudio()) {
            setNotEnableAudio();
        } else {
            setEnableAudio();
        }
    }

    public boolean isEnableAudio() {
        return sharedPreferenceController.getBoolean(AudioTag);
    }

    public boolean getFrontCameraFlag() {
        return frontCameraFlag;
    }

    /**
     * Unlike the audio and video flags, the camera choice lives only in memory and starts as true
     * for each new RoomConfig.
     */
    public void switchCamera() {
        frontCameraFlag = !frontCameraFlag;
    }

    public int getLiveDefinitionLevel() {
        return liveDefinitionLevel;
    }

    public void setLiveDefinitionLevel(int liveDefinitionLevel) {
        this.liveDefinitionLevel = liveDefinitionLevel;
    }

    public boolean isEnableBeauti() {
        return configDefault.EnableBeauti;
    }

    public int getAECMode() {
        return configDefault.DefaultAECModeAggressive;
    }

    /**
     * Uses DefaultWhitenLevel as an index, so index 4 returns WhitenLevels[4], which is 5; the
     * index must stay below the array length of 5.
     */
    public int getWhitenLevel() {
        return configDefault.WhitenLevels[configDefault.DefaultWhitenLevel];
    }

    public int getLiveAccessType() {
        return configServer.getLiveAccessType();
    }

    public int getLiveUserControl() {
        return configServer.getLiveUserControl();
    }

    public RoomConfigServer getConfigServer() {
        return configServer;
    }

    /**
     * When the server live type is 2, the stored video flag is left untouched. Otherwise an access
     * type of 1 enables video, and any other value, such as 2, disables it.
     */
    public void updateVideoStateByRoleAndServerConfig(int role) {
        if (getLiveType() == 2) {
            return;
        }

        if (configServer.getLiveAccessType() == 1) {
            setEnableVideo();
        } else {
            setNotEnableVideo();
        }

    }

    @Override
    public void onReceive(RoomConfigServer configServer) {
        // Replaces any earlier server config; from here on the server-backed getters read this
        // object.
        this.configServer = configServer;
        LogUtils.i("RoomConfigOnReceive" + this.configServer);
    }

    /**
     * The URL is the common API prefix, then "meet", the common params and a query with roomid and
     * action=init. The reply arrives asynchronously on RoomConfigCallback.
     */
    public void requestRoomConfig() {
        String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);

        Map<String, String> map = new HashMap<>();
        map.put("roomid", Long.toString(roomID));
        map.put("action", "init");

        url += utils.getQueryStr(map);

        NetController.getInstance().AsynGet(url, new RoomConfigCallback(context));
    }

    /**
     * A substring test, so it matches any name that contains "streamvideo_" anywhere, not only at
     * the tag position.
     */
    public boolean isVideoStream(String streamStr) {
        return streamStr.contains(StreamTagVideo);
    }

    public String getBackgroundImg() {
        return configServer.getBackgroundImg();
    }

    public boolean isNeedHint() {
        return configServer.isNeedHint();
    }

    @Override
    public String toString() {
        return "RoomConfig{" +
                "roomID=" + roomID +
                ", courseID=" + courseID +
                ", roomIDStr='" + roomIDStr + '\'' +
                ", pageSource='" + pageSource + '\'' +
                ", utils=" + utils +
                ", context=" + context +
                ", configServer=" + configServer +
                ", configDefault=" + configDefault +
                ", frontCameraFlag=" + frontCameraFlag +
                ", SplitTag='" + SplitTag + '\'' +
                ", liveDefinitionLevel=" + liveDefinitionLevel +
                ", sharedPreferenceController=" + sharedPreferenceController +
                '}';
    }


}
