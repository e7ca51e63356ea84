/*
 * Turns the server's reply to an STS credentials request into an EventBus event for the clock-in
 * video flow. A transport failure is reported, logged and posted as a network-error event. A
 * non-200 status posts a BaseReqFailResp carrying the status code under the "upload_sts_succ" key.
 * A 200 reply whose code is 0 has its data.Credentials object mapped onto an StsItem, which gets
 * data.RequestId and is posted as a "clock_in_video_sts" ClockInVideoMessageEvent.
 */
package com.garvinix.cn.act.clockin;

import android.content.Context;

import com.garvinix.cn.add.video.upload.StsItem;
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

public class ClockInVideoRequestStsCallback implements Callback {
    private Context mContext;

    public ClockInVideoRequestStsCallback (Context context){
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("ClockInVideoRequestStsCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            // The body is never read on this path, so the response is closed here before
            // returning.
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // The body can be read only once, so the same string feeds both the Gson mapping and the
        // JsonParser tree below.
        String resStr = responseBody.string();
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        // Any nonzero business code ends the call with no event posted.
        if (baseApiResult.getCode() == 0) {
            JsonObject object = JsonParser.parseString(resStr).getAsJsonObject();
            // the response carries STS credentials, so its content is not logged
            LogUtils.i("ClockInVideoRequestStsCallback response received");
            JsonObject data = utils.getJsonObject(object, "data");
            if (data == null) {
                // Throwing here propagates out of onResponse, so no STS event is posted.
                throw new IOException("data is null");
            }
            JsonObject sts = utils.getJsonObject(data, "Credentials");
            // RequestId is read before Credentials is checked, so it must be present even when no
            // credentials come back.
            String requestId = data.get("RequestId").getAsString();
            // Without a Credentials object nothing is posted.
            if (sts != null) {
                StsItem stsItem = gson.fromJson(sts.toString(), StsItem.class);
                // RequestId sits beside Credentials in data rather than inside it, so it is copied
                // onto the item after mapping.
                stsItem.RequestId = requestId;
                LogUtils.i("stsItem = " + stsItem);
                EventBus.getDefault().post(new ClockInVideoMessageEvent("clock_in_video_sts", stsItem));
            }
        }
    }
}
