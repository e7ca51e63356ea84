/*
 * OkHttp callback for committing a question, which turns every outcome into one of two events.
 * HTTP 200 with API code 0 posts "event_room_question_commit_succ". A transport failure, a non-200
 * status or a non-zero code posts "event_room_question_commit_fail". Only the code field of the
 * reply body is used.
 */
package com.garvinix.cn.learnroom.discuss.question;

import android.content.Context;

import com.garvinix.cn.learnroom.message.RoomMessageEvent;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class QuestionCommitCallback implements Callback {

    private Context mContext;

    public QuestionCommitCallback(Context context) {
        mContext = context;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        // The failure is reported and logged before the fail event, so listeners see only the
        // event and not the exception.
        YoumenController.getInstance().reportErr(mContext,e);
        LogUtils.i("QuestionCommitCallback " +e.getMessage());
        EventBus.getDefault().post(new RoomMessageEvent("event_room_question_commit_fail", null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("QuestionCommitCallback onResponse");
        if (response.code() != 200) {
            LogUtils.i("ClockInDetailCallback code = " + response.code());
            // The unread body is released by closing the response before the fail event is posted.
            response.close();
            EventBus.getDefault().post(new RoomMessageEvent("event_room_question_commit_fail", null));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so its text is read once and kept for logging and parsing.
        String resStr = body.string();
        LogUtils.i("QuestionCommitCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils.getInstance();
        // For example, a reply with code 0 posts success, and any other code, such as 1, posts the
        // same fail event as a network error.
        if(baseApiResult.getCode() == 0){
            EventBus.getDefault().post(new RoomMessageEvent("event_room_question_commit_succ", null));
        }else{
            EventBus.getDefault().post(new RoomMessageEvent("event_room_question_commit_fail", null));
        }
    }
}
