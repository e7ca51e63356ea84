/*
 * A single shared instance turns app, video and live-room actions into analytics requests against
 * the server's "meet" endpoint, and one kind into a POST to the "vod" endpoint. Each request URL
 * is Utils.getApiCommonPart() plus the endpoint name plus Utils.getApiCommonParams(context),
 * followed by a query string with "action", "type" and a JSON "extra" payload. Room events take a
 * room id parsed from an underscore-separated string, general events carry no room id, and
 * live-room events carry a numeric one. Three duration trackers are started by start events and
 * reported by later stage-change and end events. Video fields track play time between videoChange,
 * videoPause and videoResume calls. Every request gets a new StaticsCallback for its response.
 */
package com.garvinix.cn.statics;

import android.content.Context;

import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.ThreadUtils;
import com.garvinix.cn.util.Utils;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class StaticsController {
    /**
     * Each of these constants is sent verbatim as the "type" query parameter; the server tells
     * events apart only by this value together with the "action" parameter.
     */
    final private String API_STATICS_TYPE_PUSH_ID_UPLOAD = "upload_push_id";

    // room
    final private String API_STATICS_TYPE_ROOM_TEACHER_START = "room_teacher_start";
    final private String API_STATICS_TYPE_ROOM_TEACHER_END = "room_teacher_end";
    final private String API_STATICS_TYPE_ROOM_STUDENT_START = "room_student_start";
    final private String API_STATICS_TYPE_ROOM_STUDENT_END = "room_student_end";
    final private String API_STATICS_TYPE_ROOM_TEACHER_STAGE_CHANGE = "room_teacher_stage_change";
    final private String API_STATICS_TYPE_ROOM_STUDENT_STAGE_CHANGE = "room_student_stage_change";
    final private String API_STATICS_TYPE_ROOM_STUDENT_SPEECH = "room_student_speech";
    final private String API_STATICS_TYPE_ROOM_TEACHER_SPEECH_ALLOW = "room_teacher_speech_allow";
    final private String API_STATICS_TYPE_ROOM_STUDENT_ASK = "room_student_ask";
    final private String API_STATICS_TYPE_ROOM_TEACHER_ASK_ALLOW = "room_teacher_ask_allow";
    final private String API_STATICS_TYPE_ROOM_STUDENT_RAISE_HAND = "room_student_raise_hand";
    final private String API_STATICS_TYPE_ROOM_TEACHER_RECEIVE_RAISE_HAND = "room_teacher_receive_raise_hand";
    final private String API_STATICS_TYPE_ROOM_STUDENT_LISTEN = "room_student_listen";
    final private String API_STATICS_TYPE_ROOM_ON_KICK_OUT = "room_on_kick_out";
    final private String API_STATICS_TYPE_ROOM_ON_DISCONNECT = "room_on_disconnect";
    final private String API_STATICS_TYPE_ROOM_LOGIN = "room_on_login";
    final private String API_STATICS_TYPE_ROOM_ON_RECONNECT = "room_on_reconnect";
    final private String API_STATICS_TYPE_ROOM_ON_TEMP_BROKEN = "room_on_temp_broken";
    final private String API_STATICS_TYPE_ROOM_USER_FORBIDDEN = "room_user_forbidden";

    /**
     * Used only through roomEventMultiUser, so this type goes out with action "eventMultiUser" and
     * a comma-separated "toUids" list rather than a single "toUid".
     */
    final private String API_STATICS_TYPE_ROOM_SEND_FLOWER = "room_flower";
    final private String API_STATICS_TYPE_ROOM_CLOSE_MIC = "room_close_mic";
    final private String API_STATICS_TYPE_ROOM_OPEN_MIC = "room_open_mic";
    final private String API_STATICS_TYPE_ROOM_OPEN_VIDEO = "room_open_video";
    final private String API_STATICS_TYPE_ROOM_CLOSE_VIDEO = "room_close_video";

    /**
     * The room_user_* types below mix two paths: login and logout go through roomEvent with a
     * parsed room id, while the rest go through event and carry no "roomid" parameter.
     */
    final private String API_STATICS_TYPE_ROOM_USER_LOGIN = "room_user_login";
    final private String API_STATICS_TYPE_ROOM_USER_LOGIN_COMPLETE = "room_user_login_complete";
    final private String API_STATICS_TYPE_ROOM_USER_PUBLISH = "room_user_publish";
    final private String API_STATICS_TYPE_ROOM_USER_PLAY = "room_user_play";
    final private String API_STATICS_TYPE_ROOM_USER_STOP_PREVIEW = "room_user_stop_preview";
    final private String API_STATICS_TYPE_ROOM_USER_STOP_PUBLISH = "room_user_stop_publish";
    final private String API_STATICS_TYPE_ROOM_USER_LOGOUT = "room_user_logout";
    final private String API_STATICS_TYPE_ROOM_USER_REQUEST_CLICK = "room_user_request_click";
    final private String API_STATICS_TYPE_ROOM_TEACHER_REQUEST_ALLOW = "room_teacher_request_allow";
    final private String API_STATICS_TYPE_ROOM_TEACHER_INVITE = "room_teacher_invite";
    final private String API_STATICS_TYPE_ROOM_STREAM_UPDATE = "room_stream_update";
    final private String API_STATICS_TYPE_ROOM_LOGIN_STREAM_INFO = "room_login_stream_info";
    final private String API_STATICS_TYPE_ROOM_ENTER_ROOM = "room_enter_room";
    final private String API_STATICS_TYPE_ROOM_SURE_CLICK = "room_sure_click";
    final private String API_STATICS_TYPE_ROOM_CANCEL_CLICK = "room_cancel_click";
    final private String API_STATICS_TYPE_ROOM_INVITE_CLICK = "room_invite_click";
    final private String API_STATICS_TYPE_ROOM_FLOWER_CLICK = "room_flower_click";
    final private String API_STATICS_TYPE_ROOM_RAISE_HAND_CLICK = "room_raise_hand_click";
    final private String API_STATICS_TYPE_ROOM_VIDEO_PUSH_QUALITY = "room_video_push_quality";
    final private String API_STATICS_TYPE_ROOM_VIDEO_PULL_QUALITY = "room_video_pull_quality";
    // home
    final private String API_STATICS_TYPE_HOME_ENTER = "home_enter";
    final private String API_STATICS_TYPE_HOME_BANNER_CLICK = "home_banner_click";
    final private String API_STATICS_TYPE_HOME_COURSE_VISIT_CLICK = "home_course_visit_click";
    final private String API_STATICS_TYPE_HOME_COURSE_DISCUSS_CLICK = "home_course_discuss_click";
    final private String API_STATICS_TYPE_HOME_COURSE_DETAIL_CLICK = "home_course_detail_click";
    final private String API_STATICS_TYPE_HOME_ROOM_DETAIL_CLICK = "home_room_detail_click";
    // aliyun
    final private String API_STATICS_TYPE_AliYunListPlayErr = "aliyun_list_play_err";
    final private String API_STATICS_TYPE_AliYunListPlayVideoChange = "aliyun_list_play_video_change";
    final private String API_STATICS_TYPE_AliYunListPlayVideoDura = "aliyun_list_play_video_dura";
    // main page;
    final private String API_STATICS_TYPE_MAIN_PAGE_SWITCH = "main_page_switch";
    // mine
    final private String API_STATICS_TYPE_MINE_SETTING_CLICK = "mine_setting_click";
    final private String API_STATICS_TYPE_MINE_PROFILE_CLICK = "mine_profile_click";
    final private String API_STATICS_TYPE_MINE_LOGIN_CLICK = "mine_login_click";
    // order
    final private String API_STATICS_TYPE_ORDER_PAY_RET = "order_pay_ret";
    final private String API_STATICS_TYPE_ORDER_PAY_CALL_WX_INFO = "order_pay_call_wx_info";
    // app init zego
    final private String APP_STATICS_TYPE_DOC_INIT = "app_doc_init";
    final private String APP_STATICS_TYPE_WHITE_INIT = "app_white_init";
    final private String APP_STATICS_TYPE_ZEGO_INIT = "app_zego_init";
    // new live room
    final private String LEARN_ROOM_FILE_CHOOSE_INVALID_TYPE = "learnroom_file_invalid_type";
    final private String LEARN_ROOM_FILE_COPY_ERR = "learnroom_file_copy_err";
    final private String LEARN_ROOM_FILE_UPLOAD_ERR = "learnroom_file_upload_err";
    final private String LEARN_ROOM_FILE_LOAD = "learnroom_file_load";
    final private String LEARN_ROOM_FILE_CHANGE = "learnroom_file_change";
    final private String LEARN_ROOM_VIDEO_CHANGE = "learnroom_video_change";
    final private String LEARN_ROOM_AGREE_INVITE = "learnroom_agree_invite";
    final private String LEARN_ROOM_REJECT_INVITE = "learnroom_reject_invite";
    final private String LEARN_ROOM_TIMEOUT_INVITE = "learnroom_timeout_invite";
    final private String LEARN_ROOM_VOTE_START = "learnroom_vote_start";
    final private String LEARN_ROOM_VOTE_USER = "learnroom_vote_user";

    /**
     * Default "extra" payload, an empty JSON object, for room events and duration reports that
     * have no details to attach.
     */
    private final String EmptyJsonStr = "{}";

    /**
     * Created on the first getInstance call and kept for the life of the process, so the duration
     * trackers and video timing fields below persist across screens.
     */
    private static StaticsController instance;
    private Utils utils;
    /**
     * Tracks time within the current stage; started by the teacher or student start events and
     * reported by roomStageDuration under the "room_student_listen" type.
     */
    private StaticsDurationStageItem stageDurationItem;
    /**
     * Started by roomStudentSpeechStartEvent and reported only when a later stage change or end
     * event calls roomSpeechDuration.
     */
    private StaticsDurationItem speechDurationItem;
    /**
     * Started by roomStudentAskStartEvent and reported only when a later stage change or end event
     * calls roomAskDuration.
     */
    private StaticsDurationItem askDurationItem;

    /**
     * Wall-clock millis at which play time was last counted from; moved forward by videoChange,
     * videoPause and videoResume.
     */
    private long lastVodPlayTimeStamp;
    /**
     * Play time in millis gathered for the current video so far; pauses fold their elapsed time
     * into it, and videoChange reports and then clears it.
     */
    private long lastVodPlayDuration;
    /**
     * Id of the video being timed; 0 means no video, and then videoChange does not send a duration
     * report.
     */
    private long lastVodId;

    private StaticsController(){
        utils = Utils.getInstance();
        stageDurationItem = new StaticsDurationStageItem();
        speechDurationItem = new StaticsDurationItem();
        askDurationItem = new StaticsDurationItem();
    }

    /**
     * Builds the instance on the first call; later calls return the same object, so every caller
     * shares one set of trackers.
     */
    public static StaticsController getInstance(){
        if (instance == null){
            instance = new StaticsController();
        }
        return instance;
    }

    /**
     * Convenience form for events with no details; sends the empty JSON object as "extra".
     */
    private void roomEvent(Context context, String roomId, long eid, String type, long toUid) {
        roomEvent(context, roomId, eid, type, toUid, EmptyJsonStr);
    }

    /**
     * Builds the common "meet" URL, appends roomid, action "event", type, eid, toUid and extra as
     * a query string, and passes it straight to NetController.AsynGet on the calling thread. event
     * and eventWithRoomId instead wrap that call in ThreadUtils.runOnSubThread.
     */
    private void roomEvent(Context context, String roomId, long eid, String type, long toUid, String extra) {
        String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("roomid", getRoomIdFromStr(roomId));
        params.put("action", "event");
        params.put("type", type);
        params.put("eid", Long.toString(eid));
        params.put("toUid", Long.toString(toUid));
        params.put("extra", extra);
        url += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    /**
     * Returns the second part of an id with exactly one underscore: "12_345" gives "345". A null
     * id, an id without an underscore, or one with more parts such as "12_345_6" gives "", which
     * is then sent as the roomid value.
     */
    private String getRoomIdFromStr(String roomId){
        if (roomId == null){
            return "";
        }
        String[] strList = roomId.split("_");
        if (strList.length == 2){
            return strList[1];
        }
        return "";
    }

    /**
     * Mirror of getRoomIdFromStr that keeps the first part instead: "12_345" gives "12"; null or
     * any other split count gives "".
     */
    private String getCourseIdFromStr(String roomId){
        if (roomId == null){
            return "";
        }
        String[] strList = roomId.split("_");
        if (strList.length == 2){
            return strList[0];
        }
        return "";
    }

    /**
     * Reports the start with toUid 0, then starts the stage timer so the next stage change or end
     * event can report how long the stage lasted.
     */
    public void roomTeacherStartEvent(Context context, String roomId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_TEACHER_START, 0);
        stageDurationItem.start();
    }

    /**
     * Reports the change first, then closes any running stage, speech and ask timers and reports
     * them under toStageId. Only timers that were started produce a duration request, so this can
     * send between one and four requests.
     */
    public void roomTeacherStageChangeEvent(Context context, String roomId, long toStageId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_TEACHER_STAGE_CHANGE, 0);
        roomStageDuration(context, roomId, toStageId);
        roomSpeechDuration(context, roomId, toStageId);
        roomAskDuration(context, roomId, toStageId);
    }

    /**
     * Same sequence as a stage change: the end event, then a duration report for each timer that
     * is running, all tagged with toStageId.
     */
    public void roomTeacherEndEvent(Context context, String roomId, long toStageId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_TEACHER_END, 0);
        roomStageDuration(context, roomId, toStageId);
        roomSpeechDuration(context, roomId, toStageId);
        roomAskDuration(context, roomId, toStageId);
    }

    /**
     * Student counterpart of roomTeacherStartEvent; it starts the same shared stage timer.
     */
    public void roomStudentStartEvent(Context context, String roomId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_STUDENT_START, 0);
        stageDurationItem.start();
    }

    /**
     * Student counterpart of the teacher stage change; it closes the same three shared timers.
     */
    public void roomStudentStageChangeEvent(Context context, String roomId, long toStageId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_STUDENT_STAGE_CHANGE, 0);
        roomStageDuration(context, roomId, toStageId);
        roomSpeechDuration(context, roomId, toStageId);
        roomAskDuration(context, roomId, toStageId);
    }

    /**
     * Student counterpart of the teacher end event, with the same event-then-durations order.
     */
    public void roomStudentEndEvent(Context context, String roomId, long toStageId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_STUDENT_END, 0);
        roomStageDuration(context, roomId, toStageId);
        roomSpeechDuration(context, roomId, toStageId);
        roomAskDuration(context, roomId, toStageId);
    }

    public void roomStudentRaiseHandEvent(Context context, String roomId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_STUDENT_RAISE_HAND, 0);
    }

    /**
     * toUid names the student whose raised hand the teacher received; the server gets it as the
     * "toUid" parameter.
     */
    public void roomTeacherReceiveRaiseHandEvent(Context context, String roomId, long eid, long toUid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_TEACHER_RECEIVE_RAISE_HAND, toUid);
    }

    /**
     * Starts the speech timer in addition to reporting; that duration is sent only when a later
     * stage change or end event calls roomSpeechDuration.
     */
    public void roomStudentSpeechStartEvent(Context context, String roomId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_STUDENT_SPEECH, 0);
        speechDurationItem.start();
    }

    public void roomTeacherSpeechAllowEvent(Context context, String roomId, long eid, long toUid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_TEACHER_SPEECH_ALLOW, toUid);
    }

    /**
     * Starts the ask timer in addition to reporting; that duration is sent only when a later stage
     * change or end event calls roomAskDuration.
     */
    public void roomStudentAskStartEvent(Context context, String roomId, long eid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_STUDENT_ASK, 0);
        askDurationItem.start();
    }

    public void roomTeacherAskAllowEvent(Context context, String roomId, long eid, long toUid){
        roomEvent(context, roomId, eid, API_STATICS_TYPE_ROOM_TEACHER_ASK_ALLOW, toUid);
    }

    /**
     * Reports one event that targets several users. The stageId argument is sent as "stageid", not
     * "eid".
     */
    private void roomEventMultiUser(Context context, String roomId, long stageId, String type, Long[] toUids){
        LogUtils.i("StaticsControllerRoomDuration roomId=" + roomId + " stageId = " + stageId + " type= " +type + "duration = " + toUids);
        // Joins the target ids with commas and no trailing comma: {7, 9} gives "7,9", and an empty
        // array gives "". A null element throws a NullPointerException when it is unboxed for
        // Long.toString.
        StringBuilder toUidStr = new StringBuilder();
        for (int i = 0; i < toUids.length; i++){
            toUidStr.append(Long.toString(toUids[i]));
            if (i != toUids.length - 1){
                toUidStr.append(",");
            }
        }
        String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("roomid", getRoomIdFromStr(roomId));
        params.put("action", "eventMultiUser");
        params.put("type", type);
        params.put("stageid", Long.toString(stageId));
        params.put("toUids", toUidStr.toString());
        params.put("extra", EmptyJsonStr);
        url += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    /**
     * Sends a single flower event that names all recipients, instead of one request per recipient.
     */
    public void roomSendFlower(Context context, String roomId, long stageId, Long[] toUids){
        roomEventMultiUser(context, roomId, stageId, API_STATICS_TYPE_ROOM_SEND_FLOWER, toUids);
    }

    /**
     * Reports a measured time with action "duration"; the stage id goes in "stageid", and the int
     * duration is sent in whatever unit the tracker's end() returns.
     */
    private void roomDuration(Context context, String roomId, long stageId, String type, int duration){
        LogUtils.i("StaticsControllerRoomDuration roomId=" + roomId + " stageId = " + stageId + " type= " +type + "duration = " + duration);
        String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("roomid", getRoomIdFromStr(roomId));
        params.put("action", "duration");
        params.put("type", type);
        params.put("stageid", Long.toString(stageId));
        params.put("duration", Integer.toString(duration));
        params.put("extra", EmptyJsonStr);
        url += utils.getQueryStr(params);
        NetController.getInstance().AsynGet(url, new StaticsCallback(context));
    }

    /**
     * Reports only when the stage timer was started; end() supplies the duration. The type is
     * "room_student_listen" whether a teacher or a student event triggered it.
     */
    public void roomStageDuration(Context context, String roomId, long stageId){
        LogUtils.i("roomStageDuration stageDurationItem = " + stageDurationItem);
        if (stageDurationItem.getIsStarted()){
            roomDuration(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_LISTEN, stageDurationItem.end());
        }
    }

    /**
     * Reports only when the speech timer was started, using the value from end() as the duration.
     */
    public void roomSpeechDuration(Context context, String roomId, long stageId){
        LogUtils.i("roomSpeechDuration speechDurationItem = " + speechDurationItem);
        if (speechDurationItem.getIsStarted()){
            roomDuration(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_SPEECH, speechDurationItem.end());
        }
    }

    /**
     * Reports only when the ask timer was started, using the value from end() as the duration.
     */
    public void roomAskDuration(Context context, String roomId, long stageId){
        LogUtils.i("roomAskDuration askDurationItem = " + askDurationItem);
        if (askDurationItem.getIsStarted()){
            roomDuration(context, roomId, stageId, API_STATICS_TYPE_ROOM_STUDENT_ASK, askDurationItem.end());
        }
    }

    /**
     * Microphone and camera toggles carry no event id or target, so eid and toUid are both 0.
     */
    public void roomOpenMic(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_OPEN_MIC, 0);
    }

    public void roomCloseMic(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_CLOSE_MIC, 0);
    }

    public void roomOpenVideo(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_OPEN_VIDEO, 0);
    }

    public void roomCloseVideo(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_CLOSE_VIDEO, 0);
    }

    /**
     * The id doubles as the room string, so the roomid parameter comes from splitting it, and the
     * same id also goes into the JSON extra with value and type: for example
     * {"id":"12_345","value":true,"type":1}.
     */
    public void roomUserLogin(Context context, String id, boolean value, int type){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        json.addProperty("type", type);
        roomEvent(context, id, 0, API_STATICS_TYPE_ROOM_USER_LOGIN, 0, json.toString());
    }

    /**
     * Sent without a roomid parameter; the int type argument is stored under the JSON key "value",
     * not "type".
     */
    public void roomUserLoginComplete(Context context, String id, int type){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", type);
        event(context, API_STATICS_TYPE_ROOM_USER_LOGIN_COMPLETE, 0, json.toString());
    }

    /**
     * This and the following stream-state reports all share the same {"id","value"} extra and go
     * through event, so they carry no roomid.
     */
    public void roomUserPublish(Context context, String id, boolean value){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        event(context, API_STATICS_TYPE_ROOM_USER_PUBLISH, 0, json.toString());
    }

    public void roomUserPlaying(Context context, String id, boolean value){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        event(context, API_STATICS_TYPE_ROOM_USER_PLAY, 0, json.toString());
    }

    public void roomUserStopPreview(Context context, String id, boolean value){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        event(context, API_STATICS_TYPE_ROOM_USER_STOP_PREVIEW, 0, json.toString());
    }

    public void roomUserStopPublish(Context context, String id, boolean value){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        event(context, API_STATICS_TYPE_ROOM_USER_STOP_PUBLISH, 0, json.toString());
    }

    /**
     * Like roomUserLogin, this goes through roomEvent, so it is the only other room_user_* report
     * whose roomid is parsed from the id.
     */
    public void roomUserLogout(Context context, String id, boolean value){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        roomEvent(context, id, 0, API_STATICS_TYPE_ROOM_USER_LOGOUT, 0, json.toString());
    }

    public void roomUserRequestConnect(Context context, String id){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        event(context, API_STATICS_TYPE_ROOM_USER_REQUEST_CLICK, 0, json.toString());
    }

    /**
     * toUid carries the user whose connection request was allowed; the extra holds only the id.
     */
    public void roomTeacherAllowConnect(Context context, String id, long toUid){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        event(context, API_STATICS_TYPE_ROOM_TEACHER_REQUEST_ALLOW, toUid, json.toString());
    }

    /**
     * The toid string goes under "id" in the extra, while the numeric toUid is sent as its own
     * parameter.
     */
    public void roomTeacherInvite(Context context, String toid, long toUid){
        JsonObject json = new JsonObject();
        json.addProperty("id", toid);
        event(context, API_STATICS_TYPE_ROOM_TEACHER_INVITE, toUid, json.toString());
    }

    /**
     * The extra holds id, type and value; value is a caller-supplied string placed into the JSON
     * as is.
     */
    public void roomStreamUpdate(Context context, String id, String value, int type){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("type", type);
        json.addProperty("value", value);
        event(context, API_STATICS_TYPE_ROOM_STREAM_UPDATE, 0, json.toString());
    }

    public void roomLoginStreamInfo(Context context, String id, String value){
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("value", value);
        event(context, API_STATICS_TYPE_ROOM_LOGIN_STREAM_INFO, 0, json.toString());
    }

    public void roomEnterRoom(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_ENTER_ROOM, 0);
    }

    public void roomSureClick(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_SURE_CLICK, 0);
    }

    public void roomCancelClick(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_CANCEL_CLICK, 0);
    }

    public void roomInviteClick(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_INVITE_CLICK, 0);
    }

    public void roomFlowerClick(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_FLOWER_CLICK, 0);
    }

    public void roomRaiseHandClick(Context context, String roomId){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_RAISE_HAND_CLICK, 0);
    }

    /**
     * Connection-state events below turn the caller's column map into the JSON extra through
     * mapColumnsToStr, with eid and toUid 0.
     */
    public void roomOnKickOut(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_ON_KICK_OUT, 0, mapColumnsToStr(columns));
    }

    public void roomOnDisconnect(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_ON_DISCONNECT, 0, mapColumnsToStr(columns));
    }

    public void roomLogin(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_LOGIN, 0, mapColumnsToStr(columns));
    }

    public void roomOnReconnect(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_ON_RECONNECT, 0, mapColumnsToStr(columns));
    }

    public void roomOnTempBroken(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_ON_TEMP_BROKEN, 0, mapColumnsToStr(columns));
    }

    public void roomLivePushQuality(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_VIDEO_PUSH_QUALITY, 0, mapColumnsToStr(columns));
    }

    /**
     * Copies each map entry into a JSON object as a string property: {"code":"1","reason":"x"}
     * becomes the text {"code":"1","reason":"x"}. An empty map gives "{}", and a null map throws
     * when entrySet is called.
     */
    private String mapColumnsToStr(Map<String, String> columns) {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, String> entry : columns.entrySet()) {
            json.addProperty(entry.getKey(), entry.getValue());
        }
        return json.toString();
    }

    public void roomLivePullQuality(Context context, String roomId, Map<String, String> columns){
        roomEvent(context, roomId, 0, API_STATICS_TYPE_ROOM_VIDEO_PULL_QUALITY, 0, mapColumnsToStr(columns));
    }

    /**
     * Builds the URL on the caller's thread and starts the request from
     * ThreadUtils.runOnSubThread. No roomid parameter is added, and the context is held by the
     * lambda until it runs.
     */
    private void event(Context context, String type, long toUid, String extra){
        final String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("action", "event");
        params.put("type", type);
        params.put("toUid", Long.toString(toUid));
        params.put("extra", extra);
        final String getUrl = url + utils.getQueryStr(params);
        ThreadUtils.runOnSubThread(() -> NetController.getInstance().AsynGet(getUrl, new StaticsCallback(context)));
    }

    /**
     * The map is typed Map<String, Object>, so the long roomId goes in boxed instead of through
     * Long.toString, and Utils.getQueryStr renders it. As in event, only the request start moves
     * to a sub thread.
     */
    private void eventWithRoomId(Context context, String type, long toUid, long roomId, String extra){
        final String url = utils.getApiCommonPart() + "meet" + utils.getApiCommonParams(context);
        Map<String, Object> params = new HashMap<>();
        params.put("action", "event");
        params.put("type", type);
        params.put("toUid", Long.toString(toUid));
        params.put("roomid", roomId);
        params.put("extra", extra);
        final String getUrl = url + utils.getQueryStr(params);
        ThreadUtils.runOnSubThread(() -> NetController.getInstance().AsynGet(getUrl, new StaticsCallback(context)));
    }

    /**
     * The course id is added as a JSON number, so the extra reads like {"id":42}.
     */
    public void homeCourseDetailClick(Context context, long courseId){
        JsonObject json = new JsonObject();
        json.addProperty("id", courseId);
        event(context, API_STATICS_TYPE_HOME_COURSE_DETAIL_CLICK, 0, json.toString());
    }

    public void homeRoomDetailClick(Context context, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("id", roomId);
        event(context, API_STATICS_TYPE_HOME_ROOM_DETAIL_CLICK, 0, json.toString());
    }

    /**
     * Closes timing for the previous video and starts it for the new one. Example: timing starts
     * at 1000 with 0 gathered; a pause at 3000 adds 2000; a resume at 8000 moves the stamp; a
     * change at 10000 adds 2000, so 4000 is reported for the old video. The page argument
     * describes the new call but is sent with the old video's duration.
     */
    public void videoChange(Context context, long id, String page, boolean isMark){
        long now = System.currentTimeMillis();
        LogUtils.i("videoChange current = " + now + " lastVodPlayTimeStamp = " + lastVodPlayTimeStamp + " lastVodPlayDuration = " + lastVodPlayDuration);
        lastVodPlayDuration = now - lastVodPlayTimeStamp + lastVodPlayDuration;
        LogUtils.i("videoChange lastVodPlayDuration = " + lastVodPlayDuration + " lastVodId = " + lastVodId);
        // report duration first
        if (lastVodId != 0){
            JsonObject json = new JsonObject();
            json.addProperty("id", lastVodId);
            json.addProperty("page", page);
            json.addProperty("value", lastVodPlayDuration);
            event(context, API_STATICS_TYPE_AliYunListPlayVideoDura, 0, json.toString());
        }

        // Restarts timing for the incoming video even when its id is 0, so a later change measures
        // from this point.
        lastVodPlayTimeStamp = System.currentTimeMillis();
        lastVodPlayDuration = 0;
        lastVodId = id;
        // An id of 0 stops tracking: nothing is reported now, and the next change skips the
        // duration report because lastVodId stays 0.
        if (id == 0){
            return;
        }
        // This JSON is used only in the else branch below; the viewMark path sends the id as POST
        // data instead.
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("page", page);

        // Marked videos get the viewMark POST in place of the change event, never both.
        if (isMark){
            viewMark(context, id);
        }else{
            event(context, API_STATICS_TYPE_AliYunListPlayVideoChange, 0, json.toString());
        }
    }

    /**
     * Adds the time since the last stamp to the total and moves the stamp to now, so the paused
     * gap before the next resume is not counted.
     */
    public void videoPause(){
        long now = System.currentTimeMillis();
        lastVodPlayDuration = now - lastVodPlayTimeStamp + lastVodPlayDuration;
        lastVodPlayTimeStamp = now;
        LogUtils.i("videoPause current = " + now + " lastVodPlayTimeStamp = " + lastVodPlayTimeStamp + " lastVodPlayDuration = " + lastVodPlayDuration);
    }

    /**
     * Only moves the stamp; the total stays as it was, so counting restarts from the resume
     * moment.
     */
    public void videoResume(){
        lastVodPlayTimeStamp = System.currentTimeMillis();
        LogUtils.i("videoResume lastVodPlayTimeStamp = " + lastVodPlayTimeStamp + " lastVodPlayDuration = " + lastVodPlayDuration);
    }

    public void mainPageSwitch(Context context, int page){
        JsonObject json = new JsonObject();
        json.addProperty("page", page);
        event(context, API_STATICS_TYPE_MAIN_PAGE_SWITCH, 0, json.toString());
    }

    /**
     * The error code goes under "value" and the message under "source", the same keys
     * orderPayResult uses for its code and text.
     */
    public void aliYunListPlayErr(Context context, String page, String code , String msg){
        JsonObject json = new JsonObject();
        json.addProperty("page", page);
        json.addProperty("value", code);
        json.addProperty("source", msg);
        event(context, API_STATICS_TYPE_AliYunListPlayErr, 0, json.toString());
    }

    /**
     * These three clicks carry no details, so they send a literal empty JSON object as extra.
     */
    public void mineSettingClick(Context context){
        event(context, API_STATICS_TYPE_MINE_SETTING_CLICK, 0, "{}");
    }

    public void mineProfileClick(Context context){
        event(context, API_STATICS_TYPE_MINE_PROFILE_CLICK, 0, "{}");
    }

    public void mineLoginClick(Context context){
        event(context, API_STATICS_TYPE_MINE_LOGIN_CLICK, 0, "{}");
    }

    /**
     * The boxed orderId is added as a JSON number under "id", with the error code in "value" and
     * the text in "source".
     */
    public void orderPayResult(Context context, int errorCode, String errString, Long orderId){
        JsonObject json = new JsonObject();
        json.addProperty("id", orderId);
        json.addProperty("value", errorCode);
        json.addProperty("source", errString);
        event(context, API_STATICS_TYPE_ORDER_PAY_RET, 0, json.toString());
    }

    /**
     * The boolean flag is stored under the key "type" and the WeChat result code under "value".
     */
    public void orderPayWxCallFail(Context context, boolean isCallFail, int wxResultCode){
        JsonObject json = new JsonObject();
        json.addProperty("type", isCallFail);
        json.addProperty("value", wxResultCode);
        event(context, API_STATICS_TYPE_ORDER_PAY_CALL_WX_INFO, 0, json.toString());
    }

    /**
     * This and the two init reports below differ only in type; each sends the init error code
     * under "value".
     */
    public void appInitZegoDoc(Context context, int errorCode){
        JsonObject json = new JsonObject();
        json.addProperty("value", errorCode);
        event(context, APP_STATICS_TYPE_DOC_INIT, 0, json.toString());
    }

    public void appInitZegoWhiteBoard(Context context, int errorCode){
        JsonObject json = new JsonObject();
        json.addProperty("value", errorCode);
        event(context, APP_STATICS_TYPE_WHITE_INIT, 0, json.toString());
    }

    public void appInitZegoSdk(Context context, int errorCode){
        JsonObject json = new JsonObject();
        json.addProperty("value", errorCode);
        event(context, APP_STATICS_TYPE_ZEGO_INIT, 0, json.toString());
    }

    /**
     * Live-room reports from here on go through eventWithRoomId, so the numeric room id is a query
     * parameter and toUid is 0 unless stated.
     */
    public void liveRoomFileChooseInvalidType(Context context, String type, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        eventWithRoomId(context, LEARN_ROOM_FILE_CHOOSE_INVALID_TYPE, 0, roomId, json.toString());
    }

    public void liveRoomFileCopyErr(Context context, String errStr, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("value", errStr);
        eventWithRoomId(context, LEARN_ROOM_FILE_COPY_ERR, 0, roomId, json.toString());
    }

    public void liveRoomFileUploadErr(Context context, int value, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("value", value);
        eventWithRoomId(context, LEARN_ROOM_FILE_UPLOAD_ERR, 0, roomId, json.toString());
    }

    /**
     * The load result goes under "value" and the source URL under "from".
     */
    public void liveRoomFileLoad(Context context, int value, String url, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("value", value);
        json.addProperty("from", url);
        eventWithRoomId(context, LEARN_ROOM_FILE_LOAD, 0, roomId, json.toString());
    }

    /**
     * Same keys as file load, but "value" holds the file number.
     */
    public void liveRoomFileChange(Context context, String url, int fileNo, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("from", url);
        json.addProperty("value", fileNo);
        eventWithRoomId(context, LEARN_ROOM_FILE_CHANGE, 0, roomId, json.toString());
    }

    /**
     * The video id goes under "value" and the sn argument under "type", next to the URL in "from".
     */
    public void liveRoomMp4Change(Context context, String url, long vodId, int sn, long roomId){
        JsonObject json = new JsonObject();
        json.addProperty("from", url);
        json.addProperty("value", vodId);
        json.addProperty("type", sn);
        eventWithRoomId(context, LEARN_ROOM_VIDEO_CHANGE, 0, roomId, json.toString());
    }

    /**
     * The invite replies send an empty JSON object, which serializes to "{}", since the type and
     * room id say all there is to say.
     */
    public void liveRoomUserAgreeInvite(Context context, long roomId){
        JsonObject json = new JsonObject();
        eventWithRoomId(context, LEARN_ROOM_AGREE_INVITE, 0, roomId, json.toString());
    }

    public void liveRoomUserRejectInvite(Context context, long roomId){
        JsonObject json = new JsonObject();
        eventWithRoomId(context, LEARN_ROOM_REJECT_INVITE, 0, roomId, json.toString());
    }

    public void liveRoomUserTimeOutInvite(Context context, long roomId){
        JsonObject json = new JsonObject();
        eventWithRoomId(context, LEARN_ROOM_TIMEOUT_INVITE, 0, roomId, json.toString());
    }

    /**
     * The room id is sent twice: once as the roomid query parameter and once inside the extra next
     * to the vote value.
     */
    public void liveRoomAuthorStartVote(Context context, long roomId, String value){
        JsonObject json = new JsonObject();
        json.addProperty("roomId", roomId);
        json.addProperty("value", value);
        eventWithRoomId(context, LEARN_ROOM_VOTE_START, 0, roomId, json.toString());
    }

    public void liveRoomUserVote(Context context, long roomId, String ret){
        JsonObject json = new JsonObject();
        json.addProperty("value", ret);
        eventWithRoomId(context, LEARN_ROOM_VOTE_USER, 0, roomId, json.toString());
    }

    /**
     * The forbidden user's id is passed as toUid, the only live-room report here with a non-zero
     * target.
     */
    public void liveRoomUserForbiddened(Context context, long roomId, long userId){
        JsonObject json = new JsonObject();
        eventWithRoomId(context, API_STATICS_TYPE_ROOM_USER_FORBIDDEN, userId, roomId, json.toString());
    }

    /**
     * Posts to the "vod" endpoint with action "viewMark" in the query string. vod_id is added to
     * the common POST parameters from Utils.getApiCommonParamsPost. It is called only from
     * videoChange, on the caller's thread.
     */
    private void viewMark(Context context, long vodId){
        String url = utils.getApiCommonPart() + "vod" + utils.getApiCommonParams(context);
        Map<String, String> params = new HashMap<>();
        params.put("action", "viewMark");
        url += utils.getQueryStr(params);
        Map<String, Object> postParams = utils.getApiCommonParamsPost(context);
        postParams.put("vod_id", vodId);
        NetController.getInstance().AsynPost(url, postParams, new StaticsCallback(context));
    }

    /**
     * The push id string is sent under "value" through the general event path, so it carries no
     * room id.
     */
    public void uploadPushId(Context context, String id){
        JsonObject json = new JsonObject();
        json.addProperty("value", id);
        event(context, API_STATICS_TYPE_PUSH_ID_UPLOAD, 0, json.toString());
    }
}
