/*
 * Handles the result of an audience member's login to a live room: it reports the status code to
 * statistics and, on success, walks every stream already in the room and starts playing each into
 * a view. A stream the room interface marks as video goes to the shared video view. Any other
 * stream is routed by the room config's live type (4 company, 3 talk, 2 play) to a per-user item,
 * whose flags, stream ID and view are set before playback starts. Non-video stream IDs are
 * gathered and sent to statistics after the loop, while a failed login is sent to statistics and
 * reported as an error instead.
 */
package com.garvinix.cn.learnroom.liveroom.audience;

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

/**
 * 观众端登录房间回调
 *
 */
public class AudienceLoginCallback implements IZegoLoginCompletionCallback {
    private Context mContext;
    private DiscussRoomInterface mInnerInterface;
    private StaticsController staticsController;
    /**
     * Room ID that keys every statistics report this callback sends.
     */
    private String mRoomID;
    /**
     * Supplies the live type that picks the per-stream branch on success.
     */
    private RoomConfig roomConfig;

    public AudienceLoginCallback(Context context,DiscussRoomInterface inter,String roomID,RoomConfig config){
        this.mContext = context;
        this.mInnerInterface = inter;
        staticsController = StaticsController.getInstance();
        mRoomID = roomID;
        roomConfig = config;
    }


    @Override
    public void onLoginCompletion(int i, ZegoStreamInfo[] zegoStreamInfos) {
        LogUtils.i("AudienceLoginCallback statusCode = "+i+ " size = "+ zegoStreamInfos.length);
        // The status code goes to statistics for every login attempt, success or failure, before
        // the branch below.
        Map<String,String> maps = new HashMap<>();
        maps.put("errCode",Integer.toString(i));
        staticsController.roomLogin(mContext,mRoomID,maps);
        // Collects non-video stream IDs, each followed by "__"; for example, streams a and b give
        // "a__b__".
        StringBuilder streamsStr = new StringBuilder();
        // Status 0 is treated as success; any other code goes to the failure branch at the end.
        if(i == 0){
            YoumenController.getInstance().getYoumenObject().addButton("AudienceLoginSucc")
                    .commit(mContext, "PageLiveRoom");
            // Taken once from the LiveManager singleton and used for every play call in the loop.
            ZegoLiveRoom liveRoom = LiveManager.getInstance().getZegoLiveRoom();
            LogUtils.i("AudienceLoginCallback onLoginCompletion");
            for (ZegoStreamInfo streamInfo:zegoStreamInfos){
                LogUtils.i("AudienceLoginCallback streamInfo "+streamInfo.streamID
                        +" "+streamInfo.userName+" "+streamInfo.userID+" extraInfo = "+ streamInfo.extraInfo);
                String uidStr = streamInfo.userID;
                String username = streamInfo.userName;
                LogUtils.i("AudienceLoginCallback isVideoStream = "+mInnerInterface.isVideoStream(streamInfo.streamID)+" videoViewNull = "+(mInnerInterface.getVideoView() == null));
                // Video streams skip the live-type switch. The video layout is always shown, but
                // playback starts only if the interface already has a video view; otherwise the
                // layout appears with nothing playing in it.
                if(mInnerInterface.isVideoStream(streamInfo.streamID)){
                    LogUtils.i("isVideoStream");
                    mInnerInterface.showStreamVideoLayout();
                    if(mInnerInterface.getVideoView() != null) {
                        liveRoom.startPlayingStream(streamInfo.streamID, mInnerInterface.getVideoView());
                        // Every branch in this file calls setViewMode with 1 right after starting
                        // a stream.
                        liveRoom.setViewMode(1, streamInfo.streamID);
                    }
                }else {
                    LogUtils.i("AudienceLoginCallback onStreamUpdated type == added uidStr = " + uidStr + "stream = " + streamInfo.streamID);
                    // Only non-video streams are recorded here, so video stream IDs never reach
                    // the login statistics string.
                    streamsStr.append(streamInfo.streamID);
                    streamsStr.append("__");
                    // A live type other than 4, 3 or 2 matches no case, so such a stream is only
                    // logged and recorded in streamsStr.
                    switch (roomConfig.getLiveType()) {
                        case 4: // company mode
                            // A recommended user's stream gets priority. When the active company
                            // streams are full, one active stream that is not recommended is
                            // stopped and reported with true; if no such stream exists, nothing is
                            // evicted.
                            if(mInnerInterface.isRecommendUser(streamInfo)){
                                LogUtils.i("isRecommendUser");
                                if(mInnerInterface.isLiveCompanyActStreamFull()){
                                    LogUtils.i("isLiveCompanyActStreamFull");
                                    ZegoStreamInfo actNotRecommendStream = mInnerInterface.getLiveCompanyActStreamNotRecommend();
                                    if(actNotRecommendStream != null){
                                        LogUtils.i("actNotRecommendStream != null");
                                        mInnerInterface.liveCompanyStopPullStream(actNotRecommendStream);
                                        mInnerInterface.onLiveCompanyStreamUpdate(actNotRecommendStream,true);
                                    }

                                }
                            }
                            // With no item for this user, the stream is only reported with false
                            // and not played. Otherwise the item is filled from the stream's extra
                            // info and played into its own view.
                            DiscussUserItem companyItem = mInnerInterface.getLiveCompanyItemByUIDStr(uidStr,username);
                            if(companyItem == null){
                                LogUtils.i("companyItem == null");
                                mInnerInterface.onLiveCompanyStreamUpdate(streamInfo,false);
                            }else{
                                LogUtils.i("companyItem  = "+companyItem);
                                // Both flags come from the stream's extra info, and the quiet flag
                                // is the inverse of the audio-open result.
                                companyItem.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                                companyItem.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                                // The order is login, then setStreamID, then startPlayingStream
                                // into the item's view; talk mode below uses the same order.
                                companyItem.login();
                                companyItem.setStreamID(streamInfo.streamID);
                                liveRoom.startPlayingStream(streamInfo.streamID,companyItem.getUserView());
                                liveRoom.setViewMode(1,streamInfo.streamID);
                                // Passes false, where the room callback's deletion path passes
                                // true for the same streams.
                                mInnerInterface.onLiveCompanyActStreamUpdate(streamInfo,false);
                            }
                            break;
                        case 3: // talk mode
                            // Talk mode plays a stream only when the interface finds an item for
                            // that user; a stream from an unknown user is skipped.
                            DiscussUserItem item = mInnerInterface.getLiveTalkModeItemByUIDStr(uidStr,username);
                            LogUtils.i("AuthorRoomCallback typeTalk "+(item == null));
                            if(item != null) {
                                item.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                                item.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                                item.login();
                                item.setStreamID(streamInfo.streamID);
                                liveRoom.startPlayingStream(streamInfo.streamID, item.getUserView());
                                liveRoom.setViewMode(1, streamInfo.streamID);
                                LogUtils.i("openvideo pos = " + (streamInfo.extraInfo.indexOf("openvideo") > 0));
                                LogUtils.i("openmic pos = " + (streamInfo.extraInfo.indexOf("openmic") > 0));
                            }
                            break;
                        case 2: // play mode
                                // Play mode always places the stream. When no item matches the
                                // UID, the teacher's default position is emptied and reused for
                                // this user, who is built from the stream's user name and ID.
                                DiscussUserItem userItem = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                                if (userItem == null) {
                                    LogUtils.i("AudienceLoginCallback item == null");
                                    mInnerInterface.emptyTeacherDefaultPosItem();
                                    LogUtils.i("AudienceLoginCallback after empty teacher default pos");
                                    userItem = mInnerInterface.getTeacherPosItem();
                                    // Long.parseLong throws NumberFormatException for a user ID
                                    // that is not a decimal number, and that ends this callback
                                    // for all remaining streams.
                                    Userinfo userinfo = new Userinfo(streamInfo.userName, "", "", Long.parseLong(uidStr), "", 0, "");
                                    userItem.setUserInfo(userinfo);
                                    LogUtils.i("AudienceLoginCallback item = " + userItem);
                                    LogUtils.i("AudienceLoginCallback viewPos = " + userItem.getViewPos());
                                    // Re-applies the item's current view position through the
                                    // force setter.
                                    userItem.setViewPosForce(userItem.getViewPos());
                                    LogUtils.i("AudienceLoginCallback userItem null uidStr = " + uidStr);
                                }
                                userItem.setStreamID(streamInfo.streamID);
                                boolean videoFlag = mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo);
                                boolean openMicFlag = mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo);
                                userItem.setVideoFlag(videoFlag);
                                userItem.setQuietFlag(!openMicFlag);
                                // The interface learns the camera state before the item logs in
                                // and playback starts.
                                mInnerInterface.onAudienceReceiveCameraSwitch(userItem.getUserInfo(), videoFlag);
                                userItem.login();
                                // Only play mode checks startPlayingStream's result. A false
                                // result is sent to statistics, and the view mode is set either
                                // way.
                                boolean playFlag = liveRoom.startPlayingStream(streamInfo.streamID, userItem.getUserView());
                                LogUtils.i("AudienceLoginCallback playFlag = "+playFlag);
                                if(!playFlag){
                                    StaticsController.getInstance().roomUserPlaying(mContext,mRoomID,playFlag);
                                }
                                liveRoom.setViewMode(1, streamInfo.streamID);
                            break;
                    }

                }
            }
            // Sent once after the loop with all collected IDs, or an empty string if every stream
            // was a video stream.
            staticsController.roomLoginStreamInfo(mContext,mRoomID,streamsStr.toString());
        }else {
            // A failed login is sent to statistics with its code, and is also reported as an error
            // together with the common API parameters.
            staticsController.roomUserLoginComplete(mContext,mRoomID,i);
            YoumenController.getInstance().reportErr(mContext, "audience login fail, statusCode = " + i + " params="
                    + Utils.getInstance().getApiCommonParams(mContext));
        }
    }
}
