/*
 * Handles the response to the request for temporary upload credentials. When the status is 200 and
 * the API code is 0, it maps data.Credentials to an StsItem, copies data.RequestId into it and
 * posts it as UploadStsSucc, which the dispatcher passes to onReqStsSucc on the main thread.
 * Transport errors are reported, logged and posted as a general network-error MessageEvent.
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

public class UploadStsCallback implements Callback {
    private Context mContext = null;

    public UploadStsCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("UploadStsCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            BaseReqFailResp reqFailResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent(UploadMessageDispatcher.UploadStsSucc, reqFailResp));
            response.close();
            return;
        }
        ResponseBody body = response.body();
        Gson gson = new Gson();
        // string() reads the whole body and closes it, and the same text is then parsed twice:
        // once for the code and once as a JsonObject.
        String resStr = body.string();
        BaseApiResult baseApiResult = gson.fromJson(resStr, BaseApiResult.class);

        Utils utils = Utils.getInstance();
        // When the code is nonzero, nothing is posted from this method.
        if (baseApiResult.getCode() == 0) {
            JsonObject json = JsonParser.parseString(resStr).getAsJsonObject();
            // The body carries temporary credentials, so it is not logged
            LogUtils.i("UploadStsCallback response received");
            JsonObject dataJson = utils.getJsonObject(json, "data");
            // A missing data or Credentials object throws before any event is posted, so the
            // listener hears neither success nor failure.
            if (dataJson == null) {
                throw new IOException("data is null");
            }
            JsonObject stsJson = utils.getJsonObject(dataJson, "Credentials");
            if (stsJson == null) {
                throw new IOException("Credentials is null");
            }
            String RequestId = dataJson.get("RequestId").getAsString();

            if (stsJson != null) {
                // Gson fills the four credential fields from the Credentials keys through their
                // SerializedName names. RequestId is then set from the data object.
                StsItem stsItem = gson.fromJson(stsJson.toString(), StsItem.class);
                stsItem.RequestId = RequestId;
                LogUtils.i("stsItem RequestId = " + stsItem.RequestId);
                EventBus.getDefault().post(new UploadMessageEvent(UploadMessageDispatcher.UploadStsSucc, stsItem));
            }
        }
    }
}
