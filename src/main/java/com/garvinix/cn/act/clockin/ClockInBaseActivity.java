/*
 * Shared base for the clock-in screens. It reads the attend id, the activity id and the user role
 * from the launching Intent, and it sends the three attend API requests. Each request passes an
 * int type to its callback, which uses it to choose between text and video events. When a detail
 * arrives, onAttendDetailReceived stores the item, sets its time-based state and then hands
 * control to the subclass, which reads mAttendItem in handleAttendDetailReceived.
 */
package com.garvinix.cn.act.clockin;

import android.content.Intent;
import android.os.Bundle;

import com.garvinix.cn.act.detail.ActDetail;
import com.garvinix.cn.network.NetController;
import com.garvinix.cn.util.BaseActivity;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class ClockInBaseActivity extends BaseActivity {

    protected Utils mUtils;
    protected long mAttendId;
    protected long mActId;
    protected int mUserActRole;

    /**
     * Null until onAttendDetailReceived runs.
     */
    protected ClockInAttendItem mAttendItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mUtils = Utils.getInstance();
        Intent intent = getIntent();
        // The keys come from ClockInInputParam; a missing extra falls back to 0.
        this.mAttendId = intent.getLongExtra(ClockInInputParam.INTENT_KEY_ATTEND_ID, 0);
        this.mActId = intent.getLongExtra(ClockInInputParam.INTENT_KEY_ACT_ID, 0);
        this.mUserActRole = intent.getIntExtra(ClockInInputParam.INTENT_KEY_USER_ACT_ROLE, 0);
    }


    /**
     * Called at the end of onAttendDetailReceived, after mAttendItem and its clock-in state are
     * set.
     */
    abstract void handleAttendDetailReceived();

    /**
     * Posts action=attendDetail with attend_id. The URL is the common API base, then "activity",
     * then the common params, with the action appended as an extra query string. A type of 1 makes
     * the callback post a text event; any other value makes it post a video event.
     */
    protected void requestAttendDetail(int type){
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        // 附加参数
        Map<String, String> parasQuery = new HashMap<>();
        parasQuery.put("action", "attendDetail");
        Map<String, Object> parasPost = utils.getApiCommonParamsPost(this);
        parasPost.put("attend_id", this.mAttendId);
        String fullUrl = url + utils.getQueryStr(parasQuery);
        NetController.getInstance().AsynPost(fullUrl, parasPost, new ClockInDetailCallback(this, type));
    }

    /**
     * Posts action=attendSetInstr with the attend and activity ids and the instruction type and
     * text. ClockInSetCallback posts clock_in_attend_set_succ when the server code is 0.
     */
    protected void requestSetAttendContent(int instrType, String instrContent, int type){
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        // 附加参数
        Map<String, String> parasQuery = new HashMap<>();
        parasQuery.put("action", "attendSetInstr");
        Map<String, Object> parasPost = utils.getApiCommonParamsPost(this);
        parasPost.put("attend_id", this.mAttendId);
        parasPost.put("activity_id", this.mActId);
        parasPost.put("instruct_type", instrType);
        parasPost.put("attend_instruct", instrContent);
        String fullUrl = url + utils.getQueryStr(parasQuery);
        NetController.getInstance().AsynPost(fullUrl, parasPost, new ClockInSetCallback(this, type));
    }

    /**
     * Posts action=completeAttend, sending fileId as content_id. ClockInFinishCallback posts
     * clock_in_attend_finish_succ when the server code is 0.
     */
    protected void requestFinishAttend(long fileId, int type){
        Utils utils = Utils.getInstance();
        String url = utils.getApiCommonPart() + "activity" + utils.getApiCommonParams(this);
        // 附加参数
        Map<String, String> parasQuery = new HashMap<>();
        parasQuery.put("action", "completeAttend");
        Map<String, Object> parasPost = utils.getApiCommonParamsPost(this);
        parasPost.put("attend_id", this.mAttendId);
        parasPost.put("content_id", fileId);
        String fullUrl = url + utils.getQueryStr(parasQuery);
        NetController.getInstance().AsynPost(fullUrl, parasPost, new ClockInFinishCallback(this, type));
    }




    /**
     * Derives the state from the current epoch millis: before startTime means about to start,
     * after endTime means finished, and anything else means going. Both bounds count as going:
     * with start 1000 and end 2000, a time of 1000 or 2000 gives state 1, and 2001 gives 2.
     */
    public void onAttendDetailReceived(ClockInAttendItem data){
        this.mAttendItem = data;

        long startTime = this.mAttendItem.getStartTime();
        long endTime = this.mAttendItem.getEndTime();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        LogUtils.i("startTime = " + startTime + " endTime = " +  endTime + " currentTime = " + currentTime);
        if (currentTime < startTime){
            this.mAttendItem.setClockInState(ClockInAttendItem.ClockInStateAboutStart);
        } else if (currentTime > endTime){
            this.mAttendItem.setClockInState(ClockInAttendItem.ClockInStateFinished);
        } else {
            this.mAttendItem.setClockInState(ClockInAttendItem.ClockInStateGoing);
        }
        // Runs last so the subclass sees the stored item with its state already set.
        handleAttendDetailReceived();

    }

    // 判断是否为创作者
    protected boolean isAuthorUser(){
        return mUserActRole == ActDetail.UserActRoleAuthor;
    }

    // 判断是否为参与者
    protected boolean isTalkUser(){
        // Two roles count as a participant.
        return mUserActRole == ActDetail.UserActRoleTalker || mUserActRole == ActDetail.UserActRoleTalkVip;
    }

    // 判断是否为游客用户
    protected boolean isVisitUser(){
        return mUserActRole == ActDetail.UserActRoleVisit;
    }
}
