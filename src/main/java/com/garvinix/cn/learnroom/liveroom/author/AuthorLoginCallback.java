/*
 * Handles the result of the author's room login. On success it walks each stream already in the
 * room and starts playing it into a slot chosen by the room's live type, then reports the stream
 * IDs to statistics. On failure it reports the status code instead. Slots come from the
 * DiscussRoomInterface, which also reads from a stream's extra info whether video or audio is
 * open. Playback goes through the ZegoLiveRoom held by LiveManager, so that engine must exist
 * before the SDK calls this callback.
 */
package com.garvinix.cn.learnroom.liveroom.author;

import android.content.Context;

import com.garvinix.cn.learnroom.LiveManager;
import com.garvinix.cn.learnroom.config.RoomConfig;
import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.learnroom.discuss.DiscussUserItem;
import com.garvinix.cn.login.Userinfo;
import com.garvinix.cn.statics.StaticsController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

public class AuthorLoginCallback implements IZegoLoginCompletionCallback {

    /**
     * Supplies the user slots, the stream flag checks and the company-mode stream bookkeeping that
     * this callback fills in.
     */
    private DiscussRoomInterface mInnerInterface;
    private StaticsController staticsController;
    private Context mContext;
    /**
     * Room ID used only to tag statistics reports, because the SDK's login callback does not pass
     * one.
     */
    private String  mRoomID;
    /**
     * Its live type picks the branch: 2 uses the teacher slot, 3 the talk-mode slots and 4 the
     * company slots. Any other type plays nothing, and its streams only appear in the report.
     */
    private RoomConfig roomConfig;

    public AuthorLoginCallback(Context context, DiscussRoomInterface innerInterface, String roomID, RoomConfig config) {
        mInnerInterface = innerInterface;
        mContext = context;
        staticsController = StaticsController.getInstance();
        mRoomID = roomID;
        roomConfig = config;
    }

    // after login, start playing the streams already in the room
    @Override
    public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
        // The login status is recorded first, under the key errCode, whether or not the login
        // succeeded.
        Map<String, String> loginInfo = new HashMap<>();
        loginInfo.put("errCode", Integer.toString(i));
        staticsController.roomLogin(mContext, mRoomID, loginInfo);

        // Collects each stream ID followed by "__". For example, streams a and b give "a__b__",
        // which is sent to statistics after the loop.
        StringBuilder sb = new StringBuilder();
        LogUtils.i("AuthorLoginCallback statusCode = " + i  + " size = " + zegoStreamInfos.length);
        // Status 0 is success; any other code skips stream playback entirely.
        if (i == 0) {
            YoumenController.getInstance().getYoumenObject().addButton("AuthorLoginSucc").commit(mContext, "PageLiveRoom");
            ZegoLiveRoom zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
            // Streams are handled in array order. An empty array still sends an empty stream-info
            // report.
            for (ZegoStreamInfo streamInfo : zegoStreamInfos) {
                String  uidStr = streamInfo.userID;
                String userName = streamInfo.userName;
                LogUtils.i("AuthorLoginCallback onStreamUpdated type == added uidStr = " + uidStr + "stream = " + streamInfo.streamID + " steamInfo = " + streamInfo.extraInfo);
                sb.append(streamInfo.streamID).append("__");
                switch (roomConfig.getLiveType()) {
                    case 3:
                        // When no item comes back, the stream is only recorded in the report and
                        // is not played.
                        DiscussUserItem item = mInnerInterface.getLiveTalkModeItemByUIDStr(uidStr, userName);
                        LogUtils.i("AuthorRoomCallback typeTalk " + (item == null));
                        if (item != null) {
                            // The quiet flag is the inverse of audio-open, so a stream whose extra
                            // info marks the mic as open gets quiet set to false.
                            item.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                            item.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                            // The item is marked logged in and bound to the stream ID before its
                            // view is handed to the engine.
                            item.login();
                            item.setStreamID(streamInfo.streamID);
                            zegoLiveRoom.startPlayingStream(streamInfo.streamID, item.getUserView());
                            zegoLiveRoom.setViewMode(1, streamInfo.streamID);
                            // These two lines only log; the flags above come from
                            // isStreamVideoOpen and isStreamAudioOpen.
                            LogUtils.i("openvideo pos = " + (streamInfo.extraInfo.indexOf("openvideo") > 0  ));
                            LogUtils.i("openmic pos = " + (streamInfo.extraInfo.indexOf("openmic") > 0  ));
                        }
                        break;
                    case 2:
                        DiscussUserItem teacherItem = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                        // With no slot for this user ID, the default teacher slot is emptied and
                        // reused, tagged with the placeholder name "name" and the numeric user ID.
                        // Long.parseLong throws NumberFormatException if the user ID is not a
                        // decimal number.
                        if (teacherItem == null) { //empty first
                            mInnerInterface.emptyTeacherDefaultPosItem();
                            teacherItem = mInnerInterface.getTeacherPosItem();
                            teacherItem.setUserInfo(new Userinfo("name", "", "", Long.parseLong(uidStr), "", 0, ""));
                        }
                        teacherItem.setStreamID(streamInfo.streamID);
                        LogUtils.i("openvideo pos = " + streamInfo.extraInfo.indexOf("openvideo"));
                        LogUtils.i("openmic pos = " + streamInfo.extraInfo.indexOf("openmic"));
                        teacherItem.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                        teacherItem.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                        teacherItem.login();
                        // startPlayingStream returns false when playback cannot start. Only that
                        // failure is reported to statistics; success is only logged.
                        boolean playFlag = zegoLiveRoom.startPlayingStream(streamInfo.streamID, teacherItem.getUserView());
                        if (!playFlag) {//start playing fail
                            StaticsController.getInstance().roomUserPlaying(mContext, mRoomID, playFlag);
                        }
                        LogUtils.i("AuthorLoginCallback playFlag = " + playFlag);
                        zegoLiveRoom.setViewMode(1, streamInfo.streamID);
                        break;
                    case 4:
                        // For a recommended user, when the active company streams are full, one
                        // non-recommended active stream is stopped and reported as removed (true)
                        // before this stream is added. If no such stream exists, nothing is
                        // evicted.
                        if (mInnerInterface.isRecommendUser(streamInfo)) {
                            LogUtils.i("isRecommendUser");
                            if (mInnerInterface.isLiveCompanyActStreamFull()) { //act full
                                LogUtils.i("isLiveCompanyActStreamFull");
                                ZegoStreamInfo  actNotRecommendStream = mInnerInterface.getLiveCompanyActStreamNotRecommend();
                                if (actNotRecommendStream != null) {
                                    LogUtils.i("actNotRecommendStream != null");
                                    mInnerInterface.liveCompanyStopPullStream(actNotRecommendStream);
                                    mInnerInterface.onLiveCompanyStreamUpdate(actNotRecommendStream, true);
                                }
                            }
                        }

                        // A null item means no company slot for this user, so the stream is logged
                        // but not played.
                        DiscussUserItem companyItem = mInnerInterface.getLiveCompanyItemByUIDStr(uidStr, userName);
                        if (companyItem == null) {
                            LogUtils.i("companyItem == null");
                        } else {
                            LogUtils.i("companyItem  = " + companyItem);
                            companyItem.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                            companyItem.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                            companyItem.login();
                            companyItem.setStreamID(streamInfo.streamID);
                            zegoLiveRoom.startPlayingStream(streamInfo.streamID, companyItem.getUserView());
                            zegoLiveRoom.setViewMode(1, streamInfo.streamID);
                            // Both lists learn of the new stream with false, the value used for
                            // additions; removals here and in the room callback pass true.
                            mInnerInterface.onLiveCompanyActStreamUpdate(streamInfo, false);
                            mInnerInterface.onLiveCompanyStreamUpdate(streamInfo, false);
                        }
                        break;
                }
            }
            // Sent once per successful login, after all streams, with the collected IDs.
            StaticsController.getInstance().roomLoginStreamInfo(mContext, mRoomID, sb.toString()); //stream info
        } else {
            // On failure, the raw status code goes to statistics, and an error report carries it
            // together with the API common parameters.
            StaticsController.getInstance().roomUserLoginComplete(mContext, mRoomID, i);
            YoumenController.getInstance().reportErr(mContext, "author login fail, statusCode = " + i + " params=" + Utils.getInstance().getApiCommonParams(mContext));
        }
    }
}
