/*
 * Reacts to room events for the author. Kick-out, disconnect, reconnect and temporary-break events
 * become errCode maps for statistics, while batches of added and deleted streams start or stop
 * playback in the slots that match the room's live type. Added streams follow the same per-type
 * path as the login callback, except that the teacher slot renders into a texture looked up by
 * user ID and company mode hands the stream to liveCompanyPullNewStream. Deleted streams are
 * stopped first, and then their slot is released by type. After each batch the interface is told
 * the update finished, and the stream IDs are reported.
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
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.HashMap;
import java.util.Map;

//callback of room
public class AuthorRoomCallback implements IZegoRoomCallback {

    /**
     * Provides the slots, stream flag checks and company-mode bookkeeping used by onStreamUpdated.
     */
    private DiscussRoomInterface mInnerInterface;
    private Context mContext;
    private StaticsController staticsController;
    /**
     * Read for every stream, so the live type at the time a batch arrives decides each branch.
     */
    private RoomConfig roomConfig;
    public AuthorRoomCallback(Context context, DiscussRoomInterface discussRoomInterface, RoomConfig config) {
        mInnerInterface = discussRoomInterface;
        mContext = context;
        staticsController = StaticsController.getInstance();
        roomConfig = config;
    }

    @Override
    public void onKickOut(int reason, String roomID, String customReason) {
        // The kick reason code and the custom reason text go to statistics under errCode and
        // errMsg, with the room ID the SDK passes.
        Map<String, String> roomKickOut = new HashMap<>();
        roomKickOut.put("errCode", Integer.toString(reason));
        roomKickOut.put("errMsg", customReason);
        staticsController.roomOnKickOut(mContext, roomID, roomKickOut);
    }

    @Override
    public void onDisconnect(int i, String s) {
        // The disconnect, reconnect and temporary-break handlers each wrap the SDK code as errCode
        // and pass the SDK's room string through as the room ID.
        Map<String, String> disconnectInfo = new HashMap<>();
        disconnectInfo.put("errCode", Integer.toString(i));
        staticsController.roomOnDisconnect(mContext, s, disconnectInfo);
    }

    @Override
    public void onReconnect(int i, String s) {
        Map<String, String> reconnectInfo = new HashMap<>();
        reconnectInfo.put("errCode", Integer.toString(i));
        staticsController.roomOnReconnect(mContext, s, reconnectInfo);
    }

    @Override
    public void onTempBroken(int i, String s) {
        Map<String, String> tmpBrokenInfo = new HashMap<>();
        tmpBrokenInfo.put("errCode", Integer.toString(i));
        staticsController.roomOnTempBroken(mContext, s, tmpBrokenInfo);
    }

    // type 2001: streams added, type 2002: streams deleted
    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
        LogUtils.i("AuthorRoomCallback onStreamUpdated");
        ZegoLiveRoom zegoLiveRoom = LiveManager.getInstance().getZegoLiveRoom();
        StringBuilder sb = new StringBuilder();
        // Each stream adds its ID and a trailing "__" to the report. For types other than 2001 and
        // 2002 only the separator is added, so two such streams give "____".
        for (ZegoStreamInfo streamInfo : streamList) {
            LogUtils.i("AuthorRoomCallback onStreamUpdated type == " + type);
            if (type == 2001) {
                String  uidStr = streamInfo.userID;
                String  userName = streamInfo.userName;
                sb.append(streamInfo.streamID);
                // The equals("false") check on the extra info is only logged and does not affect
                // playback.
                LogUtils.i("AuthorRoomCallback onStreamUpdated type == added uidStr = " + uidStr + "stream = " + streamInfo.streamID
                + " extraInfo = " + streamInfo.extraInfo + "ret = " + streamInfo.extraInfo.equals("false") + " liveType = " + roomConfig.getLiveType());
                switch (roomConfig.getLiveType()) {
                    case 3:
                        //show the user view
                        DiscussUserItem item = mInnerInterface.getLiveTalkModeItemByUIDStr(uidStr, userName);
                        LogUtils.i("AuthorRoomCallback typeTalk " + (item == null));
                        if (item == null) {
                            // continue skips the separator at the end of the loop, so it is
                            // appended here before moving on.
                            sb.append("__");
                            continue;
                        }
                        item.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                        item.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                        item.login();
                        item.setStreamID(streamInfo.streamID);
                        zegoLiveRoom.startPlayingStream(streamInfo.streamID, item.getUserView());
                        zegoLiveRoom.setViewMode(1, streamInfo.streamID);
                        LogUtils.i("openvideo pos = " + (streamInfo.extraInfo.indexOf("openvideo") > 0  ));
                        LogUtils.i("openmic pos = " + (streamInfo.extraInfo.indexOf("openmic")  > 0 ));
                        break;
                    case 2:
                        DiscussUserItem teacherItem = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                        // With no slot for this user, the default teacher slot is emptied and
                        // reassigned to the stream's user name and numeric user ID, and its view
                        // position is re-applied through setViewPosForce. Long.parseLong throws
                        // NumberFormatException for a non-numeric user ID.
                        if (teacherItem == null) {
                            LogUtils.i("AuthorRoomCallback item == null");
                            mInnerInterface.emptyTeacherDefaultPosItem();
                            LogUtils.i("after empty teacher default pos");
                            teacherItem = mInnerInterface.getTeacherPosItem();
                            teacherItem.setUserInfo(new Userinfo(streamInfo.userName, "", "", Long.parseLong(uidStr), "", 0, ""));
                            LogUtils.i("AuthorRoomCallback item = " + teacherItem);
                            LogUtils.i("AuthorRoomCallback viewPos = " + teacherItem.getViewPos());
                            teacherItem.setViewPosForce(teacherItem.getViewPos());
                        }
                        teacherItem.setVideoFlag(mInnerInterface.isStreamVideoOpen(streamInfo.extraInfo));
                        teacherItem.setQuietFlag(!mInnerInterface.isStreamAudioOpen(streamInfo.extraInfo));
                        teacherItem.login();
                        teacherItem.setStreamID(streamInfo.streamID);
                        // Unlike the login path, playback renders into the texture returned for
                        // this user ID rather than into the item's own view.
                        zegoLiveRoom.startPlayingStream(streamInfo.streamID, mInnerInterface.getLiveTextureByUIDStr(uidStr));
                        zegoLiveRoom.setViewMode(1, streamInfo.streamID);
                        LogUtils.i("openvideo pos = " + (streamInfo.extraInfo.indexOf("openvideo") > 0  ));
                        LogUtils.i("openmic pos = " + (streamInfo.extraInfo.indexOf("openmic") > 0  ));
                        break;
                    case 4:
                        // Company mode leaves slot choice and playback entirely to
                        // liveCompanyPullNewStream.
                        mInnerInterface.liveCompanyPullNewStream(streamInfo);
                        break;
                }
            } else if (type == 2002) {
                sb.append(streamInfo.streamID);
                // Playback stops before any lookup, so the stream stops even when no slot is found
                // for its user.
                zegoLiveRoom.stopPlayingStream(streamInfo.streamID);
                String uidStr = streamInfo.userID;
                LogUtils.i("AuthorRoomCallback streamInfo.streamID = " + streamInfo.streamID);
                // Every live type looks up the slot through getLivePlayerItemByUIDStr; a null
                // result skips the type-specific cleanup and leaves only the ID and separator in
                // the report.
                DiscussUserItem item = mInnerInterface.getLivePlayerItemByUIDStr(uidStr);
                if (item == null) {
                    LogUtils.i("AuthorRoomCallback item == null");
                    sb.append("__");
                    continue;
                }

                switch (roomConfig.getLiveType()) {
                    case 2:
                        LogUtils.i("AuthorRoomCallback item != null item = " + item);
                        // Teacher mode drops the slot's user info before logging it out.
                        item.clearUserInfo();
                        item.logout();
                        break;
                    case 3:
                        item.logout();
                        // Talk mode always logs the slot out. Only a temporary slot that still
                        // holds user info is also removed from the VIP users by uid, cleared and
                        // marked not in use; other slots keep their user.
                        if (item.getTempUserFlag() && item.getUserInfo() != null) {
                            mInnerInterface.removeVipUserByUid(item.getUserInfo().getUid());
                            item.clearUserInfo();
                            item.setNotInUse();
                        }
                        break;
                    case 4:
                        LogUtils.i("authorRoomCallback delete");
                        // If this stream was being pulled, its slot is freed, both lists record
                        // the removal with true, and a replacement is pulled from
                        // getAvailableOnlineStream.
                        if (mInnerInterface.isLiveCompanyStreamPulling(streamInfo)) {
                            zegoLiveRoom.stopPlayingStream(streamInfo.streamID);
                            item.logout();
                            item.clearUserInfo();
                            item.setNotInUse();
                            mInnerInterface.onLiveCompanyActStreamUpdate(streamInfo, true);
                            mInnerInterface.onLiveCompanyStreamUpdate(streamInfo, true);
                            mInnerInterface.liveCompanyPullNewStream(mInnerInterface.getAvailableOnlineStream());
                        }
                        // This removal notice runs whether or not the stream was being pulled.
                        mInnerInterface.onLiveCompanyStreamUpdate(streamInfo, true);
                        break;
                }
            }
            sb.append("__");
        }
        // Called once per batch, after every stream is handled, even when the list is empty.
        mInnerInterface.authorStreamUpdateFinish();
        // The collected IDs go out with the event type; for example, deleting s1 and s2 gives
        // "s1__s2__" with type 2002.
        StaticsController.getInstance().roomStreamUpdate(mContext, roomID, sb.toString(), type);
    }

    @Override
    public void onRecvCustomCommand(String s, String s1, String s2, String s3) {
        // Custom commands are logged without their sender, room or content.
        LogUtils.i("onRecvCustomCommand");
    }

    /**
     * Extra-info updates are not handled, so slot video and mic flags are not refreshed by this
     * event.
     */
    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {
    }

    @Override
    public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

    }


    /**
     * Token expiry warnings, room info updates and network quality reports are ignored.
     */
    @Override
    public void onTokenWillExpired(String roomID, int timeout) {

    }

    @Override
    public void onNetworkQuality(String  userID, int up, int down) {
    }
}
