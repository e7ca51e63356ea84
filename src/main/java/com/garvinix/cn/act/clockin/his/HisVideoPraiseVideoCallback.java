/*
 * Handles the reply to a praise request for a video. Network failures are reported through
 * YoumenController and posted as an "event_show_neterr" MessageEvent with the exception text. A
 * non-200 status posts a BaseReqFailResp holding the code and closes the unread body. A 200 reply
 * is read once, logged, and parsed to check its top-level code.
 */
package com.garvinix.cn.act.clockin.his;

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

public class HisVideoPraiseVideoCallback implements Callback {

    /**
     * Context passed to YoumenController when a network failure is reported.
     */
    private Context mContext;

    public HisVideoPraiseVideoCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,  e);
        LogUtils.i("HisVideoPraiseVideoCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr",e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HisVideoPraiseVideoCallback ");
        int resCode = response.code();

        if(resCode != 200){
            BaseReqFailResp baseReqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ",baseReqFailResp));
            // Closing here releases the body that this branch never reads.
            response.close();
            return;
        }

        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // Read once into a string, since the body cannot be read a second time and both the log
        // and the Gson parse use it.
        String resStr = responseBody.string();
        LogUtils.i("HisVideoPraiseVideoCallback resStr = " + resStr);
        // Gson maps only the fields BaseApiResult declares; getCode() then decides whether the
        // reply counts as a success.
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseApiResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
        }
    }
}
