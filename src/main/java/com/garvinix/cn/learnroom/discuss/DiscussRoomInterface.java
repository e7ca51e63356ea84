package com.garvinix.cn.learnroom.discuss;

import android.view.TextureView;
import android.view.View;

import com.garvinix.cn.login.Userinfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;

/**
 * Room-side operations the discussion controller calls: seat and stream slots, connect requests
 * and permissions, votes, questions, screen files and audience video playback.
 */
public interface DiscussRoomInterface {
    //授课老师发送停止视频连麦命令
    public void studentCloseCamera(long uid);

    //授课老师发送开启视频连麦命令
    public void studentOpenCamera(long uid);

    //授课老师发送关闭麦克风连麦命令
    public void studentCloseMic(long uid);

    //授课老师发送开启麦克风连麦命令
    public void studentOpenMic(long uid);

    //授课老师发送关闭所有学生视频和麦克风连麦命令
    public void studentCloseMicAll();

    //授课老师发送开启所有学生视频和麦克风连麦命令
    public void studentOpenMicAll();

    /**
     * Vote lifecycle: the author starts and stops a vote with the selected IDs, each received vote
     * carries the sender's uid, the voted user's uid and the flower count, and the result panel is
     * shown and closed separately.
     */
    public void onVoteUserReceive(long fromUid, long toUid, long flowerNum);

    public void onVoteRetShow();

    public void onVoteRetClose();

    public void onVoteAuthorStart(ArrayList<Long> selectIDList);

    public void onVoteAuthorStop();


    //完成老师的流更新之后调用
    public void authorStreamUpdateFinish();

    public void onAudienceVideoStartPlay();

    public void onAudienceVideoStopPlay();

    //显示举手按钮
    public void studentShowRaiseHandView();

    /**
     * Users join and leave as a pair, each reported with the user's uid and user name.
     */
    public void onUserAdd(long uid, String userName);

    public void onUserDelete(long uid , String userName);

    public void onReceiveTextMsg(long fromUid, String userName, String msg);

    //通过Uid获取用户的TextureView
    public TextureView getLiveTextureByUID(long uid);

    /**
     * String form of getLiveTextureByUID, taking the uid as text rather than a long.
     */
    public TextureView getLiveTextureByUIDStr(String uidStr);

    public ZegoStreamInfo getAvailableOnlineStream();

    //通过UID获取学生直播课堂信息UserItem
    public DiscussUserItem getLivePlayerItemByUID(long uid);

    //获取直播大图窗口
    public DiscussUserItem getTeacherPosItem();

    //通知老师条目清空自己的StreamID和UID
    public boolean emptyTeacherDefaultPosItem();

    public boolean studentSetStreamIDByUid(long uid,String streamID);

    public void studentRaiseHand(long uid);

    public void removeVipUserByUid(long uid);

    //检查流是否为视频流
    public boolean isVideoStream(String streamID);
    //检查用户是否为合作伙伴
    public boolean isRecommendUser(ZegoStreamInfo streamInfo);

    /**
     * Live-company streams are managed as a set: check whether it is full, pick a stream that is
     * not a recommend user, and pull or stop pulling individual streams.
     */
    public ZegoStreamInfo getLiveCompanyActStreamNotRecommend();
    public boolean isLiveCompanyActStreamFull();
    public DiscussUserItem getLiveCompanyItemByUIDStr(String uidStr ,String userName);
    public void onLiveCompanyActStreamUpdate(ZegoStreamInfo streamInfo , boolean flag);

    public boolean isLiveCompanyStreamPulling(ZegoStreamInfo streamInfo);
    public void liveCompanyPullNewStream(ZegoStreamInfo streamInfo);
    public void liveCompanyStopPullStream(ZegoStreamInfo streamInfo);

    /**
     * Connect flow: a normal student asks, the author invites, and the user accepts or closes;
     * each step is keyed by uid.
     */
    public void normalStudentRequestConnect(long uid , String userName);
    public void onUserAcceptInvite(long uid);
    public void onUserCloseConnect(long uid);
    /**
     * These take the stream's extraInfo string, not the uid string that
     * getLivePlayerItemByUIDStr receives.
     */
    public boolean isStreamVideoOpen(String extraInfo);
    public boolean isStreamAudioOpen(String extraInfo);
    public void onUserStopPushStream(long uid , String userName);
    public void onUserForbidden(long uid);

    //通过UID和StreamID获取Item
    public DiscussUserItem getLivePlayerItemByUIDStr(String uidStr);
    public DiscussUserItem getLiveTalkModeItemByUIDStr(String uidStr,String userName);

    //检查用户是否有权限申请连麦进行视频语音连麦
    public boolean checkUserConnectApplyVideoAudioPermission();

    /**
     * Each connect path has its own permission check: applying, being invited, and applying while
     * on a seat.
     */
    public boolean checkUserInvitedVideoAudioPermission();

    public boolean checkUserOnSeatApplyVideoAudioPermission();

    public void onAuthorScreenFinish();

    public void onVideoAvChange(int width, int height);

    //文件内容变化
    public void onAuthorScreenFileChange(int pageNum, String fileId);

    //老师发布问题以及选取问题

    public void onAuthorPubQuestion(long questionId);

    public void onAuthorChooseQuestion(long questionId);

    public void onAuthorCloseQuestion();

    public void onAuthorAllowVisitOnSeat(long uid, String userName);

    public boolean isNormalStudentUser(long studentUid);


    /**
     * A visitor asks to go on seat and is later sent off seat, both identified by uid and user name.
     */
    public void onVisitRequestOnSeat(long uid, String userName);

    public void onVisitReceiveOffSeat(long uid, String userName);


    public void onLiveCompanyStreamUpdate(ZegoStreamInfo streamInfo, boolean flag);

    public void onUserAudioUpdate(long uid, float average);

    public void onAudienceReceiveVideoProgressChange(int position);

    public void onAudienceReceiveVideoPlay(String videoUrl, int type,long progress);

    public void onAudienceReceiveCameraSwitch(com.garvinix.cn.login.Userinfo userinfo, boolean isVideoOpen);

    public void studentUserAsk(long uid);

    public void studentEnterEndStage();

    public void onAudienceReceiveVideoPause();

    public void onNormalUserInviteNeedConfirm(long uid);

    public void onNormalUserAcceptInvite(long uid);

    public void onAudienceReceiveVideoResume();

    public void onAudienceReceiveVideoStop();

    public void hideStreamVideoLayout();

    public void showStreamVideoLayout();

    public View getVideoView();

    public void onAuthorLiveStart();

    public void onAuthorLiveEnd();

    public void onAuthorScreenFile(String fileName);

    /**
     * The teacher slot can be swapped to another user and later put back with restoreTeacherPos.
     */
    public boolean isAuthorItem(DiscussUserItem item);

    public void studentSwitchUserToTeacherPos(long id);

    public void restoreTeacherPos();
}
