/*
 * Receives room events from EventBus on the main thread and forwards each one to a listener chosen
 * by its type string, casting the payload in mObject, and sometimes mExtra, to the type that
 * listener expects. Config-server events go to the room config listener, init-finish and timer
 * ticks go to the room parent, and every other known type goes to the discuss listener. The three
 * listeners are plain fields filled by setters, so each must be set before an event that targets
 * it arrives. The object also has to be registered with an EventBus for onMessageEvent to be
 * called.
 */
package com.garvinix.cn.learnroom.message;

import com.garvinix.cn.learnroom.LearnRoomInterface;
import com.garvinix.cn.learnroom.config.RoomConfigInterface;
import com.garvinix.cn.learnroom.config.RoomConfigServer;
import com.garvinix.cn.learnroom.discuss.DiscussNetworkInterface;
import com.garvinix.cn.learnroom.discuss.file.FileChange;
import com.garvinix.cn.learnroom.discuss.rank.UserRankItem;
import com.garvinix.cn.learnroom.mediaplayer.VideoChange;
import com.garvinix.cn.login.Userinfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomMessageDispatcher {

    /**
     * Type strings shared by senders and this switch; the remaining types are matched by the
     * string literals written in the cases below.
     */
    public static final String EventQuestionAnswers = "event_room_question_answers";
    public static final String UploadFileTypeInvalid = "UploadFileTypeInvalid";
    public static final String UploadFileErr = "UploadFileErr";
    public static final String UploadFileSucc = "UploadFileSucc";
    public static final String DocumentsLoadSucc = "documentLoadSucc";
    public static final String UploadFileSuccNoticeSucc = "UploadFileSuccNoticeSucc";
    public static final String EventTypeReceiveQuestions = "event_room_meet_questions";
    public static final String EventQuestionCommitSucc = "event_room_question_commit_succ";
    public static final String EventQuestionCommitFail = "event_room_question_commit_fail";
    public static final String EventReceiveVideos = "event_room_videos";
    public static final String EventVideoProgressChange = "event_room_video_progress_change";
    public static final String EventVideoChange = "event_room_video_change";
    public static final String EventFileChange = "event_room_file_change";
    public static final String EventFocusUser = "event_room_focus_user";

    /**
     * Listener for the init-finish and timer events; null until setLiveRoomParent is called, so
     * such an event arriving before then throws NullPointerException.
     */
    private LearnRoomInterface mLiveRoomParent;
    /**
     * Receives only the config-server payload.
     */
    private RoomConfigInterface roomConfigInterface;


    /**
     * Target of every other event type in the switch; the same null rule applies.
     */
    private DiscussNetworkInterface discussInterface;

    private static RoomMessageDispatcher mDispatcher;

    private RoomMessageDispatcher() {
        super();
    }

    /**
     * Each call builds a new dispatcher and overwrites mDispatcher, so listeners set on one
     * returned object are not seen by another.
     */
    public static RoomMessageDispatcher getInstance() {
        mDispatcher = new RoomMessageDispatcher();
        return mDispatcher;
    }

    public void setLiveRoomParent(LearnRoomInterface mLiveRoomParent) {
        this.mLiveRoomParent = mLiveRoomParent;
    }

    public void setRoomConfig(RoomConfigInterface roomConfigInterface) {
        this.roomConfigInterface = roomConfigInterface;
    }

    public void setDiscussControllerInterface(DiscussNetworkInterface discussInterface) {

        this.discussInterface = discussInterface;
    }


    /**
     * MAIN mode makes EventBus deliver on the Android main thread, so the listeners called here
     * may update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RoomMessageEvent messageEvent) {
        // Switching on a String throws NullPointerException if mType is null; types that match no
        // case drop through to default and are ignored.
        String event_type = messageEvent.mType;
        switch (event_type) {
            case "event_room_config_server":
                RoomConfigServer roomConfigServer = (RoomConfigServer) messageEvent.mObject;
                roomConfigInterface.onReceive(roomConfigServer);
                break;

            case "event_room_author":
                Userinfo author = (Userinfo) messageEvent.mObject;
                discussInterface.onReceiveAuthor(author);
                break;

            case "event_room_discuss_users":
                // Unchecked cast: only the ArrayList itself is checked here, so a list holding
                // other element types fails later, inside the listener, not at this line.
                ArrayList<Userinfo> discussVips = (ArrayList<Userinfo>) messageEvent.mObject;
                discussInterface.onReceiveDiscussVipUsers(discussVips);
                break;

            case "event_room_forbidden_users":
                ArrayList<Userinfo> forbiddenUsers = (ArrayList<Userinfo>) messageEvent.mObject;
                discussInterface.onReceiveForbiddenUsers(forbiddenUsers);
                break;

            case "event_room_rank_users":
                ArrayList rankUsers = (ArrayList) messageEvent.mObject;
                discussInterface.onReceiveRankUsers(rankUsers);
                break;

            case "event_room_rank_current_user":
                UserRankItem rankCurrentUser = (UserRankItem) messageEvent.mObject;
                discussInterface.onReceiveRankCurrentUser(rankCurrentUser);
                break;

            case "event_room_normal_users":
                ArrayList<Userinfo> discussNormalUsers = (ArrayList<Userinfo>) messageEvent.mObject;
                discussInterface.onReceiveDiscussNormalUsers(discussNormalUsers);
                break;

            case "event_room_visit_users":
                ArrayList<Userinfo> visitUsers = (ArrayList<Userinfo>) messageEvent.mObject;
                discussInterface.onReceiveVisitUsers(visitUsers);
                break;

            case "event_room_visit_users_num":
                // Casting Object to int unboxes, so the payload must be an Integer; null gives
                // NullPointerException and a Long gives ClassCastException.
                int visitNum = (int) messageEvent.mObject;
                discussInterface.onReceiveVisitNum(visitNum);
                break;

            case "event_room_init_finish":
                // Init-finish and timer events carry no payload; mObject is not read.
                mLiveRoomParent.onReceiveInitFinish();
                break;

            case "event_room_timer_countdown":
                mLiveRoomParent.onReceiveTimerCountDown();
                break;

            case "event_room_visitusers_update":
                ArrayList<Userinfo> updateInfos = (ArrayList<Userinfo>) messageEvent.mObject;
                discussInterface.onReceiveUserInfosUpdate(updateInfos);
                break;

            case EventQuestionAnswers:
                ArrayList questionAnswerItemArrayList = (ArrayList) messageEvent.mObject;
                discussInterface.onReceiveQuestionAnswers(questionAnswerItemArrayList);
                break;

            case UploadFileTypeInvalid:
                discussInterface.onUploadFileTypeInvalid();
                break;

            case UploadFileErr:
                discussInterface.onUploadErr();
                break;
            case UploadFileSucc:
                discussInterface.onUploadSucc();
                break;

            case UploadFileSuccNoticeSucc:
                // The file id travels in mObject and the file name in mExtra.
                String fileId = (String) messageEvent.mObject;
                String fileName = (String) messageEvent.mExtra;
                discussInterface.onUploadSuccNoticeSucc(fileId, fileName);
                break;

            case DocumentsLoadSucc:
                ArrayList documnets = (ArrayList) messageEvent.mObject;
                discussInterface.onReceiveDocuments(documnets);
                break;

            case EventTypeReceiveQuestions:
                ArrayList questionItems = (ArrayList) messageEvent.mObject;
                discussInterface.onReceiveQuestions(questionItems);
                break;

            case EventQuestionCommitSucc:
                // Success and failure of a question commit share one callback and differ only in
                // the flag passed.
                discussInterface.onAnswerCommit(true);
                break;

            case EventQuestionCommitFail:
                discussInterface.onAnswerCommit(false);
                break;

            case EventReceiveVideos:
                ArrayList videoItems = (ArrayList) messageEvent.mObject;
                // mExtra carries addFlag and must be an Integer: 0 replaces the list, any other
                // value appends.
                int addFlag = (int) messageEvent.mExtra;
                discussInterface.onReceiveVideos(videoItems, addFlag);
                break;

            case EventVideoProgressChange:

                // The payload must be a boxed Long: a progress posted as an Integer, such as 5000,
                // throws ClassCastException here rather than widening.
                long progress = (long) messageEvent.mObject;
                discussInterface.onVideoProgressChange(progress);
                break;


            case EventVideoChange:
                VideoChange videoChange = (VideoChange) messageEvent.mObject;
                discussInterface.onReceiveVideoChange(videoChange);
                break;

            case EventFileChange:
                FileChange fileChange = (FileChange) messageEvent.mObject;
                discussInterface.onReceiveFileChange(fileChange);
                break;

            case EventFocusUser:
                ArrayList<Userinfo> focusUser = (ArrayList<Userinfo>) messageEvent.mObject;
                // Focus-user events are delivered through the recommend-users callback.
                discussInterface.onReceiveRecommendUsers(focusUser);
                break;

            // Unknown types are dropped without logging.
            default:
                break;

        }
    }


}
