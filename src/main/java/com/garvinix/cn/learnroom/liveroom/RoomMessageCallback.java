/*
 * Turns the live SDK's instant-messaging callbacks into calls on a DiscussRoomInterface supplied
 * at construction. User join and leave updates become add and delete calls keyed by the numeric
 * user ID. Room messages are split by type and category into chat text or command messages.
 * Command messages are parsed into CommandItem objects by CommandController, and
 * handleTextOtherCategoryCommand switches on each item's command string, casting the item to the
 * subtype that carries that command's arguments before forwarding them. Online-count and big-room
 * messages are received but not passed on.
 */
package com.garvinix.cn.learnroom.liveroom;

import com.garvinix.cn.learnroom.discuss.DiscussRoomInterface;
import com.garvinix.cn.learnroom.liveroom.command.CommandChooseQuestionItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandController;
import com.garvinix.cn.learnroom.liveroom.command.CommandIntStringItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandLongItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandLongTwoItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandLongsItem;
import com.garvinix.cn.learnroom.liveroom.command.CommandStringItem;
import com.garvinix.cn.util.LogUtils;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.List;

public class RoomMessageCallback implements IZegoIMCallback {
    /**
     * Receives every forwarded event; the constructor stores it without a null check, so a null
     * value only fails when the first callback arrives.
     */
    public DiscussRoomInterface mInnerInterface;
    public RoomMessageCallback(DiscussRoomInterface innerInterface){
        mInnerInterface = innerInterface;
    }

    @Override
    public void onUpdateOnlineCount(String s, int i) {

    }

    @Override
    public void onUserUpdate(ZegoUserState[] zegoUserStates, int i, String s) {
        // Each state is handled on its own in array order, so one batch can add one user and
        // remove another in the same call.
        for (int index = 0 ;index < zegoUserStates.length; index++) {
            ZegoUserState userState = zegoUserStates[index];
            // The user ID string must be a decimal long; a non-numeric ID throws
            // NumberFormatException out of the callback and the remaining states in the batch are
            // skipped.
            long userId = Long.parseLong(userState.userID);
            // Only flags 1 (joined) and 2 (left) are acted on; any other flag value is passed over
            // silently.
            if (userState.updateFlag == 1) {//用户加入
                mInnerInterface.onUserAdd(userId, userState.userName);
            }else if (userState.updateFlag == 2) {//用户离开
                mInnerInterface.onUserDelete(userId, userState.userName);
            }
        }
    }

    @Override
    public void onRecvRoomMessage(String s, ZegoRoomMessage[] zegoRoomMessages) {
        LogUtils.i("onRecvRoomMessage");
        // Messages in one batch are dispatched one by one; the room ID argument s is not used, so
        // messages are not filtered by room.
        for (int index = 0; index < zegoRoomMessages.length; index++) {
            ZegoRoomMessage message = zegoRoomMessages[index];
            String content = message.content;
            LogUtils.i("messageType = " + message.messageType + " content = " + content  + " category = " + message.messageCategory);
            // Both branches require messageType 1; category 100 routes to command parsing,
            // category 1 to chat, and every other combination is only logged.
            if (message.messageType == 1 && message.messageCategory == 100){//指令消息
               LogUtils.i("handletextothercategory message");
               handleTextOtherCategoryCommand(message);
            }else if (message.messageType == 1 && message.messageCategory == 1) {//聊天文字消息
                LogUtils.i("handletext chat message");
               // As with user updates, a non-numeric sender ID throws here and aborts the rest of
               // the batch.
               long senderId = Long.parseLong(message.fromUserID);
               mInnerInterface.onReceiveTextMsg(senderId, message.fromUserName, message.content);
            }
        }
    }

    @Override
    public void onRecvBigRoomMessage(String s, ZegoBigRoomMessage[] zegoBigRoomMessages) {
        // Big-room messages are logged only and never forwarded, so commands sent that way have no
        // effect.
        LogUtils.i("onReceiveBigRoomMessage");
    }


    /**
     * Parses one command message into zero or more items and maps each to one interface call. The
     * casts assume the parser produced the subtype matching the command string; a mismatch throws
     * ClassCastException. Command strings are case-sensitive, and unknown ones fall through to the
     * default branch and are ignored.
     */
    private void handleTextOtherCategoryCommand(ZegoRoomMessage message){
        List<CommandItem> commandItems =  CommandController.getInstance().extractCommandsStr(message);
        for (CommandItem item: commandItems) {
            LogUtils.i("handleTextOtherCategoryCommand message content = " + message.content);
            // A null item ends the whole method rather than skipping that item, so any items after
            // it in the same message are never handled.
            if (item == null){
                LogUtils.i("item == null");
                 return;
            }
            LogUtils.i("handle item = "+ item + " command = " + item.getCommand());
            //handle command
            switch (item.getCommand()){
                case "restoreteacher":
                LogUtils.i("restore teacher");
                mInnerInterface.restoreTeacherPos();
                    break;
                    //关闭某人连麦
                case "closeconnect":
                    LogUtils.i("close connect");
                    // For single-target commands the target user comes from the toUID of a
                    // CommandLongItem.
                    CommandLongItem longItem = ((CommandLongItem)item);
                    mInnerInterface.onUserCloseConnect(longItem.getToUID());
                    break;
                    //通知有人连麦了
                case "inviteNormalUser":
                    LogUtils.i("invite normal user");
                    CommandLongItem inviteNormalUser = ((CommandLongItem)item);
                    mInnerInterface.onNormalUserAcceptInvite(inviteNormalUser.getToUID());
                    break;
                    //收到需要确认的连麦邀请
                case "inviteNormalUserConfirm":
                    LogUtils.i("invite normal user need confirm");
                    CommandLongItem inviteNormalUserNeedConfirm = ((CommandLongItem)item);
                    mInnerInterface.onNormalUserInviteNeedConfirm(inviteNormalUserNeedConfirm.getToUID());
                    break;
                case "screenfile"://收到打开屏幕共享文件命令
                    LogUtils.i("handleTextOtherCategoryCommand screenfile");
                    CommandStringItem stringItem = ((CommandStringItem)item);
                    mInnerInterface.onAuthorScreenFile(stringItem.getFileId());
                    break;
                case "screenfilechange":
                    LogUtils.i("handleTextOtherCategoryCommand screenfilechange");
                    CommandIntStringItem intStringItem = ((CommandIntStringItem)item);
                    mInnerInterface.onAuthorScreenFileChange(intStringItem.getPageNum(), intStringItem.getFileId());
                    break;
                case "screenend":
                    mInnerInterface.onAuthorScreenFinish();
                    break;
                case "closemic":
                    // Multi-user commands carry a list of uids and the interface call is repeated
                    // once per uid, e.g. uids [5, 9] produce studentCloseMic(5) then
                    // studentCloseMic(9).
                    CommandLongsItem closeMicItems = ((CommandLongsItem)item);
                    for (long uid: closeMicItems.getUids()) {
                        mInnerInterface.studentCloseMic(uid);
                    }
                    break;
                case "openmic":
                    CommandLongsItem openMicItems = ((CommandLongsItem)item);
                    for (long uid: openMicItems.getUids()) {
                        mInnerInterface.studentOpenMic(uid);
                    }
                    break;
                case "openvideo":
                    CommandLongsItem openCameraItems = ((CommandLongsItem)item);
                    for (long uid: openCameraItems.getUids()) {
                        mInnerInterface.studentOpenCamera(uid);
                    }
                    break;
                case "closevideo":
                    CommandLongsItem closeCameraItems = ((CommandLongsItem)item);
                    for (long uid: closeCameraItems.getUids()) {
                        mInnerInterface.studentCloseCamera(uid);
                    }
                    break;
                case "raisehand":
                    // Raise-hand and connect requests identify the student by the sender (fromUID)
                    // rather than by a target field.
                    mInnerInterface.studentRaiseHand(item.getFromUID());
                    break;
                case "openmicall":
                    mInnerInterface.studentOpenMicAll();
                    break;
                case "closemicall":
                    mInnerInterface.studentCloseMicAll();
                    break;
                case "showraisehand":
                    mInnerInterface.studentShowRaiseHandView();
                    break;
                case "requestconnect":
                    mInnerInterface.normalStudentRequestConnect(item.getFromUID(), item.getUserName());
                    break;
                case "userask":
                    CommandLongItem userAsk = ((CommandLongItem)item);
                    LogUtils.i("user ask uid  = " + userAsk.getToUID());
                    mInnerInterface.studentUserAsk(userAsk.getToUID());
                    break;
                case "switchuserteacher":
                    CommandLongItem switchUser = ((CommandLongItem)item);
                    LogUtils.i("switchusertoteacher uid  = " + switchUser.getToUID());
                    mInnerInterface.studentSwitchUserToTeacherPos(switchUser.getToUID());
                    break;
                case "chooseQuestion":
                    CommandChooseQuestionItem chooseQuestionItem = ((CommandChooseQuestionItem) item);
                    mInnerInterface.onAuthorChooseQuestion(chooseQuestionItem.getQuestionId());
                    break;
                case "pubAnswer":
                    CommandChooseQuestionItem pubQuestionItem = ((CommandChooseQuestionItem) item);
                    mInnerInterface.onAuthorPubQuestion(pubQuestionItem.getQuestionId());
                    break;
                case "closeQuestion":
                    mInnerInterface.onAuthorCloseQuestion();
                    break;
                case "vote":
                    CommandLongTwoItem twoItem = ((CommandLongTwoItem)item);
                    // A vote carries the voter (fromUID), the voted-for user (toUID) and the
                    // flower count.
                    mInnerInterface.onVoteUserReceive(twoItem.getFromUID(), twoItem.getToUID(), twoItem.getFlowerNum());
                    break;
                case "inviteVote":
                    CommandLongsItem longsItem = ((CommandLongsItem)item);
                    // Unlike the per-user mic and camera commands, the whole uid collection is
                    // handed over in one call.
                    mInnerInterface.onVoteAuthorStart(longsItem.getUids());
                    break;
                case "voteClose":
                    mInnerInterface.onVoteAuthorStop();
                    break;
                case "voteRetShow":
                    mInnerInterface.onVoteRetShow();
                    break;
                case "voteRetClose":
                    mInnerInterface.onVoteRetClose();
                    break;
                case "forbitUser":
                    CommandLongItem forbitUserItem = ((CommandLongItem)item);
                    mInnerInterface.onUserForbidden(forbitUserItem.getToUID());
                    break;
                case "endLive":
                    mInnerInterface.onAuthorLiveEnd();
                    break;
                //收到访客用户申请上麦
                case "onSeat":
                    mInnerInterface.onVisitRequestOnSeat(item.getFromUID(), item.getUserName());
                    break;
                case "onSeatAgree":
                    CommandLongItem agreeOnSeatItem = ((CommandLongItem)item);
                    mInnerInterface.onAuthorAllowVisitOnSeat(agreeOnSeatItem.getToUID(), agreeOnSeatItem.getUserName());
                    break;
                case "offSeat":
                    CommandLongItem requestOffSeat = ((CommandLongItem)item);
                    // The target uid comes from the cast item while the user name is read through
                    // the base type; both refer to the same object.
                    mInnerInterface.onVisitReceiveOffSeat(requestOffSeat.getToUID(), item.getUserName());
                    break;
                case "startLive":
                    mInnerInterface.onAuthorLiveStart();
                    break;
                case "videoAvConfig":
                    CommandLongTwoItem avConfig = ((CommandLongTwoItem)item);
                    // The two long fields of CommandLongTwoItem are reused as two int settings and
                    // narrowed with a cast, which keeps only the low 32 bits, e.g. 4294967297L
                    // becomes 1.
                    mInnerInterface.onVideoAvChange((int)avConfig.getToUID(), (int)avConfig.getFlowerNum());
                    break;
                case "videoPlay":
                    CommandIntStringItem playConfig = ((CommandIntStringItem)item);
                    // The page number field is passed as the second argument, and the third
                    // argument is always 0L.
                    mInnerInterface.onAudienceReceiveVideoPlay(playConfig.getFileId(), playConfig.getPageNum(), 0L);
                    break;
                case "videoResume":
                    mInnerInterface.onAudienceReceiveVideoResume();
                    break;
                case "videoPause":
                    mInnerInterface.onAudienceReceiveVideoPause();
                    break;
                case "videoStop":
                    mInnerInterface.onAudienceReceiveVideoStop();
                    break;
                case "videoProgressChange":
                    CommandLongItem progressItem = ((CommandLongItem)item);
                    // toUID holds the progress value here and is narrowed to int in the same way
                    // as in videoAvConfig.
                    mInnerInterface.onAudienceReceiveVideoProgressChange((int)progressItem.getToUID());
                    break;
                default:
                    break;
            }
        }
    }


}
