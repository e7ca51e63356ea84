/*
 * Handles the OkHttp response of a video praise request. A network failure reports the exception
 * through YoumenController and posts event_show_neterr. A non-200 status posts a BaseReqFailResp
 * under upload_sts_succ and then closes the response. On HTTP 200 the body is read and logged, and
 * for API code 0 it is parsed into a JsonObject.
 */
package com.garvinix.cn.home;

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

public class HomePraiseVideoCallback implements Callback {
    private Context mContext;
    private int mPageSource;
    public HomePraiseVideoCallback(Context context,int pageSource) {
        mContext = context;
        mPageSource = pageSource;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext,e);
        LogUtils.i("HomePraiseVideoCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.i("HomePraiseVideoCallback ");
        // Any status other than 200 counts as failure; the body is not read on this path.
        if (response.code() != 200) {
            BaseReqFailResp resp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", resp));
            response.close();
        } else {
            ResponseBody responseBody = response.body();
            Gson gson = new Gson();
            // string() consumes and closes the body, so it can be read only once.
            String resStr = responseBody.string();
            LogUtils.i("HomePraiseVideoCallback resStr = " + resStr);
            BaseApiResult apiResult = gson.fromJson(resStr, BaseApiResult.class);
            Utils utils = Utils.getInstance();
            // API codes other than 0 fall out of the switch with no further handling.
            switch (apiResult.getCode()) {
                case 0:
                    JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
                    break;
            }
        }
    }
}
