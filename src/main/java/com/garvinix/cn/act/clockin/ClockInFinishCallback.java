/*
 * Handles the response to the complete-attend request. Failures and non-200 statuses are posted
 * the same way as in the other clock-in callbacks. A 200 reply with API code 0 posts
 * clock_in_attend_finish_succ with no payload: a text event for type 1 and a video event
 * otherwise.
 */
package com.garvinix.cn.act.clockin;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ClockInFinishCallback implements Callback {

    private Context mContext;
    private int mType;

    public ClockInFinishCallback(Context context, int type){
        this.mContext = context;
        this.mType = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("ClockInFinishCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("ClockInFinishCallback onResponse");
        if(response.code() != 200){
            LogUtils.i("ClockInSetCallback code = " + response.code());
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            // The event goes out before the response is closed; the body is not read on this path.
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // Reads and closes the body; only the envelope's code is used.
        String resStr = body.string();
        LogUtils.i("ClockInFinishCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils.getInstance();
        // Any other code posts nothing, so the screen gets no event when the finish is refused.
        if (baseApiResult.getCode() == 0){
            if (mType == 1){
                EventBus.getDefault().post(new ClockInTextMessageEvent("clock_in_attend_finish_succ", null));
            } else {
                EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_attend_finish_succ", null));
            }
        }
    }
}
