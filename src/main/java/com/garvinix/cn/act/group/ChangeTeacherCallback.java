/*
 * Sends the result of the updateTeacher request made by GroupActivity. A transport failure is
 * reported through YoumenController and posts "event_show_neterr" with the exception message. A
 * non-200 status posts "upload_sts_succ" carrying a BaseReqFailResp with the status code. After a
 * 200 status the body is read, logged and parsed, but no event is posted for any result code.
 */
package com.garvinix.cn.act.group;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ChangeTeacherCallback implements Callback {

    private final int ApiReturnCodeHasActedIn = 40110;
    private Context mContext;

    /**
     * The context is used only when reporting a transport failure.
     */
    public ChangeTeacherCallback(Context mContext) {
        this.mContext = mContext;

    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(this.mContext, e);
        LogUtils.i("ChangeTeacherCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            // The status code is wrapped so subscribers can read it from the event payload.
            BaseReqFailResp baseRepFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseRepFailResp));
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        String resStr = body.string();
        LogUtils.i("ChangeTeacherCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Only the two failure paths above reach subscribers; code 0 and other codes both end here
        // silently.
        if (baseApiResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
        }
    }
}
