/*
 * Handles the response to the set-instruction request. A network failure is reported and posted as
 * a neterr MessageEvent. A non-200 status is posted with its code in a BaseReqFailResp. A 200
 * reply with API code 0 posts clock_in_attend_set_succ with no payload, as a text event for type 1
 * and a video event otherwise.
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

public class ClockInSetCallback implements Callback {

    private Context mContext;
    /**
     * 1 selects ClockInTextMessageEvent; any other value selects ClockInVideoMessageEvent.
     */
    private int mType;

    public ClockInSetCallback(Context context, int type){
        this.mContext = context;
        this.mType = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("ClockInSetCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("ClockInSetCallback onResponse");
        if(response.code() != 200){
            LogUtils.i("ClockInSetCallback code = " + response.code());
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            // The body is not read on this path, so the response is closed right after posting.
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // Reads and closes the body; only the envelope's code decides what happens next.
        String resStr = body.string();
        LogUtils.i("ClockInSetCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils.getInstance();
        // Any other API code posts nothing.
        if (baseApiResult.getCode() == 0){
            if (mType == 1){
                EventBus.getDefault().post(new ClockInTextMessageEvent("clock_in_attend_set_succ", null));
            } else {
                EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_attend_set_succ", null));
            }
        }
    }
}
