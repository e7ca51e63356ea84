/*
 * Handles the response to the request that publishes a video and turns it into an upload event.
 * OkHttp calls onFailure or onResponse on its own thread, and the posted UploadMessageEvent is
 * passed by UploadMessageDispatcher to the UI on the main thread. A non-200 status and a nonzero
 * API code both end in PublishVideoFail, and only code 0 gives PublishVideoSucc.
 */
package com.garvinix.cn.add.video.upload;

import android.content.Context;

import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class PublishVideoCallback implements Callback {
    private Context mContext = null;

    public PublishVideoCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("PublishVideoCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is never read on this path, so the response is closed by hand. The status code
        // travels in the BaseReqFailResp payload.
        if (response.code() != 200) {
            BaseReqFailResp reqFailResp = new BaseReqFailResp(response.code());
            response.close();
            EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.PublishVideoFail, reqFailResp));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, so resStr is reused after this instead of
        // reading the body again.
        String resStr = body.string();
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);

        Utils.getInstance();
        if (baseApiResult.getCode() == 0) {
            // Throws if the response body is not a JSON object
            JsonParser.parseString(resStr).getAsJsonObject();
            LogUtils.i("PublishVideoCallback resStr = " + resStr);
            EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.PublishVideoSucc, null));
        } else {
            EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.PublishVideoFail, null));
        }
    }
}
