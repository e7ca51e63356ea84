/*
 * Handles room events for an audience member. Kick-out, disconnect, reconnect and temporary-break
 * events each send the error code to statistics, and kick-out also sends a message string. Stream
 * updates drive playback: code 2001 adds streams, playing a video stream into the shared video
 * view and any other stream, by live type, into a per-user item. Code 2002 stops streams and logs
 * out or frees their items. Every stream update ends with one statistics report of the
 * concatenated stream IDs and the update code; the other callbacks are empty or only log.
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
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * class of 观众房间事件回调
 */
public class AudienceRoomCallback implements IZegoRoomCallback {
    private DiscussRoomInterface mInnerInterface;
    /**
     * Supplies the live type that routes non-video stream additions and deletions.
     */
    private RoomConfig roomConfig;
    private Context mContext;
    private StaticsController staticsController;


    public AudienceRoomCallback(Context context,DiscussRoomInterface inter,RoomConfig config){
        mInnerInterface = inter;
        mContext = context;
        roomConfig = config;
        staticsController = StaticsController.getInstance();

    }
    @Override
    public void onKickOut(int i, String s, String s1) {
        // Parameter s goes where the login callback passes the room ID, and s1 goes in as errMsg
        // alongside the code.
        Map<String,String> maps = new HashMap<>();
        maps.put("errCode",Integer.toString(i));
        maps.put("errMsg",s1);
        staticsController.roomOnKickOut(mContext,s,maps);
    }

    @Override
    public void onDisconnect(int i, String s) {
        // Disconnect, reconnect and temporary break each follow the same pattern without a
        // message.
        Map<String,String> maps = new HashMap<>();
        maps.put("errCode",Integer.toString(i));
        staticsController.roomOnDisconnect(mContext,s,maps);
    }

    @Override
    public void onReconnect(int i, String s) {
        Map<String,String> maps = new HashMap<>();
        maps.put("errCode",Integer.toString(i));
        staticsController.roomOnReconnect(mContext,s,maps);
    }

    @Override
    public void onTempBroken(int i, String s) {
        Map<String,String> maps = new HashMap<>();
        maps.put("errCode",Integer.toString(i));
        staticsController.roomOnTempBroken(mContext,s,maps);

    }

    @Override
    public void onStreamUpdated(int i, ZegoStreamInfo[] zegoStreamInfos, String s) {
        // IDs are appended with no separator, unlike the login callback; for example, streams a
        // and b give "ab".
        StringBuilder streamsStr = new StringBuilder();
        ZegoLiveRoom liveRoom = LiveManager.getInstance().getZegoLiveRoom();
        for(ZegoStreamInfo streamInfo:zegoStreamInfos){
            // 2001: stream added
            if (i == 2001) {
                streamsStr.append(streamInfo.streamID);
                String uidStr = streamInfo.userID;
                String username = streamInfo.userName;
                LogUtils.i("AudienceRoomCallback onStreamUpdated type == added uidStr = "+uidStr+"stream = "+streamInfo.streamID+" extra = "+streamInfo.extraInfo+" isVideoStream = "+mInnerInterface.isVideoStream(streamInfo.streamID));
                // As on login, a video stream starts playing only if the interface already has a
                // video view, although the layout is shown either way.
                if(mInnerInterface.isVideoStream(streamInfo.streamID)){
                    LogUtils.i("isVideoStream");
                    mInnerInterface.showStreamVideoLayout();
                    if(mInnerInterface.getVideoView() != null) {
                        liveRoom.startPlayingStream(streamInfo.streamID, mInnerInterface.getVideoView());
                        liveRoom.setViewMode(1, streamInfo.streamID);
                    }
                }else {
                    LogUtils.i("after isVideoStream");
                    switch (roomConfig.getLiveType()) {
                        case 3: // talk mode
                            // Talk mode matches the login callback: an item is needed, its flags
                            // come from the extra info, and it logs in before it plays.
                            DiscussUserItem item = mInnerInterface.getLiveTalkModeItemByUIDStr(uidStr,username);
                            LogUtils.i("AudienceRoomCallback typeTalk "+(item == null));
                            if(item != null){
                                item.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                                item.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                                item.login();
                                item.setStreamID(streamInfo.streamID);
                                liveRoom.startPlayingStream(streamInfo.streamID, item.getUserView());
                                liveRoom.setViewMode(1,streamInfo.streamID);
                                LogUtils.i("openvideo pos = "+(streamInfo.extraInfo.indexOf("openvideo") > 0));
                                LogUtils.i("openmic pos = "+(streamInfo.extraInfo.indexOf("openmic") > 0));
                            }
                            break;
                        case 4: // company mode
                            // Company mode hands the new stream to the interface instead of
                            // filling an item and evicting streams here, as the login callback
                            // does.
                            mInnerInterface.liveCompanyPullNewStream(streamInfo);
                            break;
                        case 2: // play mode
                            // If no item matches the UID, the teacher's default position is reused
                            // for this user, as on login; Long.parseLong throws for a non-numeric
                            // user ID.
                            DiscussUserItem userItem = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                            if(userItem == null){
                                LogUtils.i("AudienceRoomCallback item == null");
                                LogUtils.i("AudienceRoomCallback item is null");
                                LogUtils.i("AudienceRoomCallback item == null");
                                mInnerInterface.emptyTeacherDefaultPosItem();
                                LogUtils.i("AudienceRoomCallback after empty teacher default pos");
                                userItem = mInnerInterface.getTeacherPosItem();
                                Userinfo userinfo = new Userinfo(streamInfo.userName,"","",Long.parseLong(uidStr),"",0,"");
                                userItem.setUserInfo(userinfo);
                                LogUtils.i("AudienceRoomCallback item = "+userItem);
                                LogUtils.i("AudienceRoomCallback viewPos = "+userItem.getViewPos());
                                userItem.setViewPosForce(userItem.getViewPos());
                            }
                            userItem.setStreamID(streamInfo.streamID);
                            // Only the video flag is set here; the quiet flag and
                            // startPlayingStream's result are not touched in this path.
                            boolean videoFlag = mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo);
                            userItem.setVideoFlag(videoFlag);
                            mInnerInterface.onAudienceReceiveCameraSwitch(userItem.getUserInfo(),videoFlag);
                            userItem.login();
                            liveRoom.startPlayingStream(streamInfo.streamID,userItem.getUserView());
                            liveRoom.setViewMode(1,streamInfo.streamID);
                            break;
                    }

                }

            }else if(i == 2002){ // stream deleted

                streamsStr.append(streamInfo.streamID);
                String uidStr = streamInfo.userID;
                String username = streamInfo.userName;
                // Deletions use the play-mode lookup for every live type, and the talk and company
                // branches act on this same item.
                DiscussUserItem userItem = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                LogUtils.i("AudienceRoomCallback onStreamUpdated type == delete uidStr = "+uidStr+"stream = "+streamInfo.streamID);
                // A deleted video stream is stopped and its layout hidden, with no item involved.
                if (mInnerInterface.isVideoStream(streamInfo.streamID)){
                    liveRoom.stopPlayingStream(streamInfo.streamID);
                    mInnerInterface.hideStreamVideoLayout();
                }else {
                    switch (roomConfig.getLiveType()) {
                        case 3: // talk mode
                            // Playback stops and the item logs out. Only a temporary user with
                            // known info is also removed from the VIP users by UID, and that item
                            // is cleared and marked not in use.
                            liveRoom.stopPlayingStream(streamInfo.streamID);
                            userItem.logout();
                            if (userItem.getTempUserFlag() && userItem.getUserInfo() != null) {
                                mInnerInterface.removeVipUserByUid(userItem.getUserInfo().getUid());
                                userItem.clearUserInfo();
                                userItem.setNotInUse();
                            }
                            break;
                        case 4: // company mode
                            LogUtils.i("AudienceRoomCallback delete uidStr = "+uidStr+"stream = "+streamInfo.streamID);
                            // Only a stream that is currently being pulled frees its item, and an
                            // author's item keeps its user info. The stream is then reported with
                            // true as both active and overall, and the interface's next available
                            // online stream is pulled in its place.
                            if(mInnerInterface.isLiveCompanyStreamPulling(streamInfo)){
                                LogUtils.i("isLiveCompanyStreamPulling uidStr = "+uidStr+"stream = "+streamInfo.streamID);
                                liveRoom.stopPlayingStream(streamInfo.streamID);
                                userItem.logout();
                                if(!mInnerInterface.isAuthorItem(userItem)){
                                    userItem.clearUserInfo();
                                    userItem.setNotInUse();
                                }
                                mInnerInterface.onLiveCompanyActStreamUpdate(streamInfo,true);
                                mInnerInterface.onLiveCompanyStreamUpdate(streamInfo, true);
                                mInnerInterface.liveCompanyPullNewStream(mInnerInterface.getAvailableOnlineStream());
                            }
                            // Runs for every deleted company stream, whether or not it was being
                            // pulled.
                            mInnerInterface.onLiveCompanyStreamUpdate(streamInfo, true);
                            break;
                        case 2: // play mode
                            // Playback stops first. With no matching item, the teacher position is
                            // filled with this user as in the add path; otherwise the existing
                            // item logs out.
                            liveRoom.stopPlayingStream(streamInfo.streamID);
                            if(userItem == null){
                                LogUtils.i("AudienceRoomCallback item is null");
                                LogUtils.i("AudienceRoomCallback item == null");
                                mInnerInterface.emptyTeacherDefaultPosItem();
                                LogUtils.i("AudienceRoomCallback after empty teacher default pos");
                                userItem = mInnerInterface.getTeacherPosItem();
                                Userinfo userinfo = new Userinfo(streamInfo.userName,"","",Long.parseLong(uidStr),"",0,"");
                                userItem.setUserInfo(userinfo);
                                LogUtils.i("AudienceRoomCallback item = "+userItem);
                                LogUtils.i("AudienceRoomCallback viewPos = "+userItem.getViewPos());
                                userItem.setViewPosForce(userItem.getViewPos());
                            }else{
                                streamInfo.extraInfo.contains("video=on");
                                userItem.logout();

                            }
                            break;
                    }
                }
            }
        }

        // One report per update, holding room ID s, the collected IDs and the update code.
        StaticsController.getInstance().roomStreamUpdate(mContext,s,streamsStr.toString(),i);
    }

    @Override
    public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

    }

    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

    }

    @Override
    public void onTokenWillExpired(String s, int i) {

    }

    @Override
    public void onNetworkQuality(String s, int i, int i1) {

    }

    @Override
    public void onRecvCustomCommand(String userID, String username, String content, String roomID) {
        // Custom commands are only logged, with sender ID, name, content and room.
        LogUtils.i("onRecvCustomCommand uid = "+userID+" name = "+username+"s2 = "+content+" roomStr = "+roomID);
    }
}
