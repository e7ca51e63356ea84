/*
 * Handles the HTTP reply of a home-feed request whose data block can carry both a video list and a
 * Credentials object, and turns each into an EventBus event. Transport failures are passed to
 * YoumenController.reportErr and announced as a network-error event, and a non-200 status posts a
 * failure object holding that status. On a 200 reply with result code 0, the video list is posted
 * first and the credentials second, each only when its key is present; any other result code posts
 * nothing.
 */
package com.garvinix.cn.home;

import android.content.Context;
import android.util.Log;

import com.garvinix.cn.add.video.upload.StsItem;
import com.garvinix.cn.util.BaseApiResult;
import com.garvinix.cn.util.BaseReqFailResp;
import com.garvinix.cn.util.LogUtils;
import com.garvinix.cn.util.MessageEvent;
import com.garvinix.cn.util.Utils;
import com.garvinix.cn.util.YoumenController;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class PlayListStsCallback implements Callback {
    private Context mContext;

    public PlayListStsCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        YoumenController.getInstance().reportErr(mContext, e);
        LogUtils.i("PlayListStsCallback " + e.getMessage());
        EventBus.getDefault().post(new MessageEvent("event_show_neterr", e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() != 200) {
            BaseReqFailResp failResp = new BaseReqFailResp(response.code());
            EventBus.getDefault().post(new MessageEvent("upload_sts_succ", failResp));
            // The response is closed here because this path never reads the body, which would
            // otherwise stay open.
            response.close();
            return;
        }
        ResponseBody responseBody = response.body();
        Gson gson = new Gson();
        // An OkHttp body can be consumed only once, so it is read into resStr, and both the
        // result-code parse and the tree parse reuse that string; string() also closes the body.
        String resStr = responseBody.string();
        BaseApiResult baseResult = gson.fromJson(resStr, BaseApiResult.class);
        Utils utils = Utils.getInstance();
        if (baseResult.getCode() == 0) {
            JsonObject jsonObject = JsonParser.parseString(resStr).getAsJsonObject();
            LogUtils.i("PlayListStsCallback resStr = " + resStr);
            JsonObject dataItem = utils.getJsonObject(jsonObject, "data");
            if (dataItem == null) {
                // Once the code is 0 the data object is required: without it the callback ends
                // with this exception and posts no event.
                throw new IOException("data is null");
            }
            JsonArray itemArr = utils.getJsonArray(dataItem, "VodList");
            if (itemArr != null) {
                LogUtils.i("items = " + itemArr.toString());
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // HomeVideoItem objects instead of maps.
                ArrayList<HomeVideoItem> itemList = gson.fromJson(itemArr, new TypeToken<ArrayList<HomeVideoItem>>() {
                }.getType());
                for (HomeVideoItem item : itemList) {
                    LogUtils.i("item ----");
                    for (HomeVideoCommentItem commentItem : item.getCommentList()) {
                        LogUtils.i("commentItem = " + commentItem);
                    }
                    LogUtils.i("item +++++");
                }
                EventBus.getDefault().post(new MessageEvent("home_list_succ", itemList));
            }
            JsonObject credentialsObj = utils.getJsonObject(dataItem, "Credentials");
            // RequestId sits in data beside Credentials, not inside it, so it is copied onto the
            // parsed StsItem afterwards.
            String reqId = dataItem.get("RequestId").getAsString();
            if (credentialsObj != null) {
                StsItem stsItem = gson.fromJson(credentialsObj.toString(), StsItem.class);
                stsItem.RequestId = reqId;
                Log.i(HomeDelegate.ClassName, "stsItem = " + stsItem);
                EventBus.getDefault().post(new MessageEvent("home_sts_succ", stsItem));
            }
        }
    }
}
