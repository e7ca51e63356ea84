/*
 * Handles the HTTP response of the attend detail request and reports the outcome over EventBus. A
 * network failure is reported and posted as a neterr MessageEvent. A non-200 status is posted as a
 * MessageEvent whose BaseReqFailResp carries the status. A 200 reply with API code 0 is parsed
 * into a ClockInAttendItem and posted as a text or video event, chosen by the type given at
 * construction.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ClockInDetailCallback implements Callback {

    private Context mContext;
    /**
     * 1 selects ClockInTextMessageEvent; any other value selects ClockInVideoMessageEvent.
     */
    private int mType;

    public ClockInDetailCallback(Context context, int type){
        this.mContext = context;
        this.mType = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("ClockInDetailCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("ClockInDetailCallback onResponse");
        if(response.code() != 200){
            LogUtils.i("ClockInDetailCallback code = " + response.code());
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            // Closed here because the body is never read on this path.
            response.close();
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so the text is kept and parsed twice below.
        String resStr = body.string();
        LogUtils.i("ClockInDetailCallback resStr = " + resStr);
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // A nonzero API code posts nothing.
        if (baseApiResult.getCode() == 0){
            // The item sits under the "data" key of the envelope. It is turned back into a string
            // so Gson can map the SerializedName keys onto ClockInAttendItem.
            JsonObject data = utils.getJsonObject(JsonParser.parseString(resStr).getAsJsonObject(), "data");
            ClockInAttendItem clockInAttendItem = gson.fromJson(data.toString(), ClockInAttendItem.class);
            if (mType == 1){
                EventBus.getDefault().post(new ClockInTextMessageEvent("clock_in_attend_detail_succ", clockInAttendItem));
            } else {
                EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_attend_detail_succ", clockInAttendItem));
            }
        }
    }
}
