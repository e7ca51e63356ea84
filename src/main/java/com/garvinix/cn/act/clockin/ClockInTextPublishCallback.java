/*
 * OkHttp callback for a pushVod request, used for both text and video clock-in. A 200 reply whose
 * JSON code is 0 yields data.vod_id. That id is posted as a ClockInVodPostSucc event of the text
 * or video class, chosen by mType. Network failures and non-200 replies post generic
 * MessageEvents, and a nonzero API code is only logged.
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

public class ClockInTextPublishCallback implements Callback {
    private Context mContext;
    /**
     * A value of 1 selects the text event; any other value selects the video event.
     */
    private int mType;

    public ClockInTextPublishCallback(Context context, int type) {
        mContext = context;
        mType = type;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("ClockInTextPublishCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("ClockInTextPublishCallback onResponse");

        // A non-200 reply posts its status in a plain MessageEvent, which neither clock-in
        // dispatcher subscribes to. The response is closed here because its body is never read.
        if (response.code() != 200) {
            LogUtils.i("ClockInDetailCallback code = " + response.code());
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", baseReqFailResp));
            response.close();
            return;
        }

        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() consumes the body, so it is read once and the same string feeds both Gson and
        // JsonParser.
        String resStr = body.string();
        LogUtils.i("ClockInTextPublishCallback resStr = " + resStr);

        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseApiResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject data = utils.getJsonObject(jsonObject, "data");
            if (data == null) {
                // Throwing from onResponse means no event is posted for this reply.
                throw new IOException("data is null");
            }
            long vodId = data.get("vod_id").getAsLong();
            LogUtils.i("ClockInTextPublishCallback succ  ");
            // type 1: text clock-in
            if (mType == 1) {
                LogUtils.i("ClockInTextPublishCallback text");
                EventBus.getDefault().post(new ClockInTextMessageEvent(ClockInTextMessageDispatcher.ClockInVodPostSucc, vodId));
            } else {
                LogUtils.i("ClockInTextPublishCallback video");
                EventBus.getDefault().post(new ClockInVideoMessageEvent(ClockInVideoMessageDispatcher.ClockInVodPostSucc, vodId));
            }
        } else {
            LogUtils.i("ClockInTextPublishCallback interface err " + baseApiResult);
        }
    }
}
