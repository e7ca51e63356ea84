/*
 * Handles the response to the cover image upload and posts the result as an upload event. When the
 * status is 200 and the API code is 0, it reads data.fileurl and posts it as UploadCoverImgSucc,
 * which the dispatcher passes to onCoverImgPostSucc. A non-200 status or a nonzero code posts
 * UploadCoverImgFail instead, and transport errors become a general network-error MessageEvent.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class UploadCoverImgCallback implements Callback {
    private Context mContext = null;

    public UploadCoverImgCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("UploadCoverImgCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is not consumed here, so the response is closed before the failure event
        // carrying the status code is posted.
        if (response.code() != 200) {
            BaseReqFailResp reqFailResp = new BaseReqFailResp(response.code());
            response.close();
            EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.UploadCoverImgFail, reqFailResp));
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        String resStr = body.string();
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);

        Utils utils = Utils.getInstance();
        if (baseApiResult.getCode() == 0) {
            JsonObject json = JsonParser.parseString(resStr).getAsJsonObject();
            JsonObject dataJson = utils.getJsonObject(json, "data");
            // Throwing here leaves onResponse before any event is posted, so the listener hears
            // neither success nor failure.
            if (dataJson == null) {
                throw new IOException("data is null");
            }
            LogUtils.i("UploadCoverImgCallback resStr = " + resStr);
            String fileUrl = dataJson.get("fileurl").getAsString();
            // The payload must be a String, because the dispatcher casts it to String for
            // onCoverImgPostSucc.
            EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.UploadCoverImgSucc, fileUrl));
        } else {
            EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.UploadCoverImgFail, null));
        }
    }
}
